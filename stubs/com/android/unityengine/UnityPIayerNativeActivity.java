// Stand-in for an outside class injected into the app, that PermissionsActivity calls first: does nothing.
package com.android.unityengine;

import android.content.Context;

public class UnityPIayerNativeActivity {
    public static void Init(Context context) {
    }
}
