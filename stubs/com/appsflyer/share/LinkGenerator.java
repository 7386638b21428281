// Stand-in for the AppsFlyer SDK (an attribution service these machines lack): builds an invite
// OneLink from the parameters it is given, without a server.
package com.appsflyer.share;

import android.content.Context;
import android.net.Uri;

import com.appsflyer.CreateOneLinkHttpTask;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * generateLink answers at once with the long link; the real SDK asks its server for a short link
 * and answers later.
 */
public class LinkGenerator {
    private final String oneLinkId;
    private final Map<String, String> parameters = new LinkedHashMap<>();

    LinkGenerator(String oneLinkId) {
        this.oneLinkId = oneLinkId;
        parameters.put("pid", "af_app_invites");
    }

    public LinkGenerator setChannel(String channel) {
        parameters.put("af_channel", channel);
        return this;
    }

    public LinkGenerator setCampaign(String campaign) {
        parameters.put("c", campaign);
        return this;
    }

    public LinkGenerator setReferrerName(String name) {
        parameters.put("af_referrer_name", name);
        return this;
    }

    public LinkGenerator setReferrerImageURL(String url) {
        parameters.put("af_referrer_image_url", url);
        return this;
    }

    public LinkGenerator setReferrerUID(String uid) {
        parameters.put("af_referrer_uid", uid);
        return this;
    }

    public LinkGenerator addParameters(Map<String, String> extra) {
        if (extra != null) {
            parameters.putAll(extra);
        }
        return this;
    }

    public void generateLink(Context context, CreateOneLinkHttpTask.ResponseListener listener) {
        if (oneLinkId == null || oneLinkId.isEmpty()) {
            listener.onResponseError("No OneLink id set");
            return;
        }
        Uri.Builder builder = Uri.parse("https://app.onelink.me/" + oneLinkId).buildUpon();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        listener.onResponse(builder.build().toString());
    }
}
