/*
 * Wraps Firebase Performance Monitoring HTTP metrics and custom traces behind static methods that
 * pass handles around as plain Object. A caller creates a handle, optionally sets attributes,
 * starts it and later stops it, each time passing back the object returned by the matching create
 * method. Every call casts that handle, so passing a trace where an HTTP metric is expected, or
 * the reverse, throws ClassCastException. Firebase is called directly here, with no bridge or
 * fallback.
 */
package es.fentavex.hydra.services;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.HttpMetric;
import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformanceMonitoringServices {
    
    /**
     * The request payload size is recorded at creation, so only the response side is supplied when
     * the metric is stopped.
     */
    public static Object createHttpMetric(String url, String httpMethod, long requestPayloadSize) {
        HttpMetric httpMetric = FirebasePerformance.getInstance().newHttpMetric(url, httpMethod);
        httpMetric.setRequestPayloadSize(requestPayloadSize);
        return httpMetric;
    }

    public static void startHttpMetric(Object httpMetric) {
        ((HttpMetric) httpMetric).start();
    }

    /**
     * The response details are applied before stop(), which ends the measurement of the request.
     */
    public static void stopHttpMetric(Object httpMetric, int responseCode, String contentType, long responsePayloadSize) {
        HttpMetric realHttpMetric = (HttpMetric) httpMetric;
        realHttpMetric.setHttpResponseCode(responseCode);
        realHttpMetric.setResponseContentType(contentType);
        realHttpMetric.setResponsePayloadSize(responsePayloadSize);
        realHttpMetric.stop();
    }

    public static void setHttpMetricAttribute(Object httpMetric, String attribute, String value) {
        ((HttpMetric) httpMetric).putAttribute(attribute, value);
    }

    public static void removeHttpMetricAttribute(Object httpMetric, String attribute) {
        ((HttpMetric) httpMetric).removeAttribute(attribute);
    }

    public static String getHttpMetricAttribute(Object httpMetric, String attribute) {
        return ((HttpMetric) httpMetric).getAttribute(attribute);
    }

    /**
     * The returned trace is not running yet; startTrace must be called on it before its timing
     * begins.
     */
    public static Object createTrace(String name) {
        return FirebasePerformance.getInstance().newTrace(name);
    }

    public static void startTrace(Object trace) {
        ((Trace) trace).start();
    }

    public static void stopTrace(Object trace) {
        ((Trace) trace).stop();
    }

    public static void setTraceAttribute(Object trace, String attribute, String value) {
        ((Trace) trace).putAttribute(attribute, value);
    }

    public static void removeTraceAttribute(Object trace, String attribute) {
        ((Trace) trace).removeAttribute(attribute);
    }

    public static String getTraceAttribute(Object trace, String attribute) {
        return ((Trace) trace).getAttribute(attribute);
    }

    public static void incrementTraceMetric(Object trace, String metricName, int incrementBy) {
        ((Trace) trace).incrementMetric(metricName, incrementBy);
    }
}
