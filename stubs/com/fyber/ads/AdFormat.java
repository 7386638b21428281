// Stand-in for Fyber's ad formats (an offer-wall network these machines lack).
package com.fyber.ads;

/**
 * Only the offer wall is here, of Fyber's ad formats; the SDK also has others, such as rewarded
 * video and interstitial.
 */
public enum AdFormat {
    OFFER_WALL
}
