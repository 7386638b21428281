// Stand-in for ironSource's test suite screen (an ad network these machines lack): IronSource
// starts it; it shows nothing.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class TestSuiteActivity extends Activity {
}
