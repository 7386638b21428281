// Stand-in for Fyber's virtual currency answer (an offer-wall network these machines lack).
package com.fyber.currency;

public class VirtualCurrencyResponse {
    private final double deltaOfCoins;
    private final String currencyId;

    public VirtualCurrencyResponse(double deltaOfCoins, String currencyId) {
        this.deltaOfCoins = deltaOfCoins;
        this.currencyId = currencyId;
    }

    public double getDeltaOfCoins() {
        return deltaOfCoins;
    }

    public String getCurrencyId() {
        return currencyId;
    }
}
