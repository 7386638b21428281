// Stand-in for Fyber's offer wall screen (an offer-wall network these machines lack): the app starts
// it for result; it shows nothing.
package com.fyber.ads;

import android.app.Activity;

public class OfferWallActivity extends Activity {
}
