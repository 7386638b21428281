/*
 * Keeps a Context in a static field set by setContext, and only static use is possible.
 */
package es.fentavex.hydra.webview;

import android.content.Context;

public final class WebViewController {

    private static Context mContext;

    private WebViewController() {
    }

    public static void setContext(final Context context) {
        mContext = context;
    }
}
