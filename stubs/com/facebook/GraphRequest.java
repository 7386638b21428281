// Stand-in for the Facebook SDK's Graph request: keeps the token, path, version (null: the SDK's
// default), method and parameters it is given; executing it sends nothing over the network and
// answers its callback with an empty GraphResponse.
package com.facebook;

import android.os.Bundle;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private String version;
    private HttpMethod httpMethod = HttpMethod.GET;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public String getGraphPath() {
        return graphPath;
    }

    public String getVersion() {
        return version;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public Bundle getParameters() {
        return parameters;
    }

    /**
     * Unlike the Facebook SDK, which sends the request and blocks until the Graph API replies,
     * this calls the callback at once on the calling thread.
     */
    public GraphResponse executeAndWait() {
        GraphResponse response = new GraphResponse();
        if (callback != null) {
            callback.onCompleted(response);
        }
        return response;
    }
}
