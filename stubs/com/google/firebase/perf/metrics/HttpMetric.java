// Stand-in for Firebase Performance's HTTP metric: keeps the request, response and attributes it is handed, sends nothing.
package com.google.firebase.perf.metrics;

import java.util.HashMap;
import java.util.Map;

public class HttpMetric {
    private final String url;
    private final String httpMethod;
    private final Map<String, String> attributes = new HashMap<>();
    private long requestPayloadSize = -1;
    private long responsePayloadSize = -1;
    private int httpResponseCode = -1;
    private String responseContentType;
    private boolean started;
    private boolean stopped;

    public HttpMetric(String url, String httpMethod) {
        this.url = url;
        this.httpMethod = httpMethod;
    }

    public void setRequestPayloadSize(long bytes) {
        requestPayloadSize = bytes;
    }

    public void setResponsePayloadSize(long bytes) {
        responsePayloadSize = bytes;
    }

    public void setHttpResponseCode(int code) {
        httpResponseCode = code;
    }

    public void setResponseContentType(String contentType) {
        responseContentType = contentType;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        stopped = true;
    }

    public void putAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public void removeAttribute(String attribute) {
        attributes.remove(attribute);
    }

    public String getAttribute(String attribute) {
        return attributes.get(attribute);
    }

    public Map<String, String> getAttributes() {
        return new HashMap<>(attributes);
    }

    // What was kept, as a report would carry it
    @Override
    public String toString() {
        return httpMethod + " " + url + " request=" + requestPayloadSize + " response=" + httpResponseCode + " "
                + responseContentType + " " + responsePayloadSize + (started ? " started" : "") + (stopped ? " stopped" : "");
    }
}
