/*
 * Keeps a Context in a static field set by setContext; the private constructor leaves only static
 * use.
 */
package es.fentavex.hydra.util;

import android.content.Context;
import android.content.Intent;

public final class DatePickerController {

    private static Context mContext;

    private DatePickerController() {
    }

    public static void setContext(final Context context) {
        mContext = context;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
