// The part HttpMetric and Trace share in these stand-ins (the SDK's FirebasePerformanceAttributable):
// the attributes they keep.
package com.google.firebase.perf.metrics;

import java.util.HashMap;
import java.util.Map;

abstract class AttributeHolder {
    private final Map<String, String> attributes = new HashMap<>();

    public void putAttribute(String attribute, String value) {
        // Any name and any number of attributes are kept; Firebase allows at most five and checks
        // their names.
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
}
