// Stand-in for AppLovin MAX's revenue listener (an ad network these machines lack).
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
