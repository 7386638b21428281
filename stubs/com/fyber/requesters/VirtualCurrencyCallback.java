// Stand-in for Fyber's virtual currency callback (an offer-wall network these machines lack).
package com.fyber.requesters;

import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;

public interface VirtualCurrencyCallback {
    void onSuccess(VirtualCurrencyResponse response);

    void onRequestError(RequestError requestError);

    void onError(VirtualCurrencyErrorResponse error);
}
