// Stand-in for Fyber's virtual currency request (an offer-wall network these machines lack): answers
// with the coins of a currency the network credited (credit, called by tests) since the last request.
package com.fyber.requesters;

import android.content.Context;

import com.fyber.Fyber;
import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;

import java.util.HashMap;
import java.util.Map;

public class VirtualCurrencyRequester {
    // Coins credited and not yet requested, by currency the network knows
    private static final Map<String, Double> sCoins = new HashMap<>();
    private final VirtualCurrencyCallback callback;
    private String currencyId;

    private VirtualCurrencyRequester(VirtualCurrencyCallback callback) {
        this.callback = callback;
    }

    public static VirtualCurrencyRequester create(VirtualCurrencyCallback callback) {
        return new VirtualCurrencyRequester(callback);
    }

    public VirtualCurrencyRequester forCurrencyId(String currencyId) {
        this.currencyId = currencyId;
        return this;
    }

    /**
     * Answers at once on the calling thread, where Fyber's requester asks its server and answers
     * later.
     */
    public void request(Context context) {
        Double coins = sCoins.get(currencyId);
        if (Fyber.getSettings() == null) {
            callback.onRequestError(RequestError.SDK_NOT_STARTED);
        } else if (coins == null) {
            callback.onError(new VirtualCurrencyErrorResponse("Unknown currency " + currencyId));
        } else {
            sCoins.put(currencyId, 0.0);
            callback.onSuccess(new VirtualCurrencyResponse(coins, currencyId));
        }
    }

    /** The network's side: the user earned coins of a currency. */
    public static void credit(String currencyId, double coins) {
        sCoins.merge(currencyId, coins, Double::sum);
    }
}
