// Stand-in for Firebase Performance's HTTP metric: keeps the attributes it is handed. The request and
// response figures and the start and stop would be sent to Firebase's servers, which these machines
// lack: they are taken and dropped.
package com.google.firebase.perf.metrics;

public class HttpMetric extends AttributeHolder {
    public HttpMetric(String url, String httpMethod) {
    }

    public void setRequestPayloadSize(long bytes) {
    }

    public void setResponsePayloadSize(long bytes) {
    }

    public void setHttpResponseCode(int code) {
    }

    public void setResponseContentType(String contentType) {
    }

    public void start() {
    }

    public void stop() {
    }
}
