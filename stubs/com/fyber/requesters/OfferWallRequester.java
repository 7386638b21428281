// Stand-in for Fyber's offer wall request (an offer-wall network these machines lack): when the
// network has offers (setOffersAvailable, called by tests) it answers with the intent of the offer
// wall screen for the started SDK's app, user and the placement.
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.ads.OfferWallActivity;

public class OfferWallRequester {
    private static boolean sOffersAvailable;
    private final RequestCallback callback;
    private String placementId;

    private OfferWallRequester(RequestCallback callback) {
        this.callback = callback;
    }

    public static OfferWallRequester create(RequestCallback callback) {
        return new OfferWallRequester(callback);
    }

    public OfferWallRequester withPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    /**
     * Answers at once on the calling thread, where Fyber's requester asks its servers and answers
     * later.
     */
    public void request(Context context) {
        Fyber.Settings sdk = Fyber.getSettings();
        if (sdk == null) {
            callback.onRequestError(RequestError.SDK_NOT_STARTED);
        } else if (!sOffersAvailable) {
            callback.onAdNotAvailable(AdFormat.OFFER_WALL);
        } else {
            callback.onAdAvailable(new Intent(context, OfferWallActivity.class).putExtra("appId", sdk.getAppId())
                    .putExtra("userId", sdk.getUserId()).putExtra("placementId", placementId));
        }
    }

    /** The network's side: whether it has offers for the user. */
    public static void setOffersAvailable(boolean available) {
        sOffersAvailable = available;
    }
}
