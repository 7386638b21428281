// Stand-in for ironSource's impression listener (an ad network these machines lack).
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}
