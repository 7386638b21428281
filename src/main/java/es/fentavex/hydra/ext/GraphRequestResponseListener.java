/*
 * Receives a Graph response together with the access token that requested it.
 */
package es.fentavex.hydra.ext;

import com.facebook.AccessToken;
import com.facebook.GraphResponse;

public interface GraphRequestResponseListener {
    void onResponse(final GraphResponse response, final AccessToken requestAccessToken);
}
