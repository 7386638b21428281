// Stand-in for Firebase Performance Monitoring (a service these machines lack): hands out metrics and traces that keep their data.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.HttpMetric;
import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {
    private static final FirebasePerformance INSTANCE = new FirebasePerformance();

    public static FirebasePerformance getInstance() {
        return INSTANCE;
    }

    public HttpMetric newHttpMetric(String url, String httpMethod) {
        return new HttpMetric(url, httpMethod);
    }

    public Trace newTrace(String name) {
        return new Trace(name);
    }
}
