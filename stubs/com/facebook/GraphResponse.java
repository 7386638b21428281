// Stand-in for the Facebook SDK's Graph response: the request it answers, and as its JSON the
// request's parameters echoed back (there is no Graph server).
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphResponse {
    private final GraphRequest request;

    GraphResponse(GraphRequest request) {
        this.request = request;
    }

    public GraphRequest getRequest() {
        return request;
    }

    public JSONObject getJSONObject() {
        JSONObject json = new JSONObject();
        try {
            for (String key : request.getParameters().keySet()) {
                json.put(key, request.getParameters().get(key));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
