// Stand-in for Firebase Performance's trace: keeps its attributes and metric counters. Its name, start
// and stop would be sent to Firebase's servers, which these machines lack: they are taken and dropped.
package com.google.firebase.perf.metrics;

import java.util.HashMap;
import java.util.Map;

public class Trace extends AttributeHolder {
    private final Map<String, Long> metrics = new HashMap<>();

    public Trace(String name) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void incrementMetric(String metricName, long incrementBy) {
        // Counts even when the trace was never started; Firebase only counts while the trace runs.
        metrics.merge(metricName, incrementBy, Long::sum);
    }

    public long getLongMetric(String metricName) {
        Long value = metrics.get(metricName);
        return value == null ? 0 : value;
    }
}
