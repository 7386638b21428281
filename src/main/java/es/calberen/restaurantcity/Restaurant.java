/*
 * Advances two stored counters toward limits read from an encoded text and shows a message each
 * time the second counter steps up, which happens only once the first counter has reached its
 * limit.
 */
package es.calberen.restaurantcity;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.widget.Toast;

public class Restaurant {

    public static void getKey(Context context, String txt) {

        SharedPreferences sp = context.getSharedPreferences("t", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // The first three characters are skipped before Base64 decoding; fields 1 to 3 must exist.
        String[] dataSplit = new String(Base64.decode(txt.substring(3), Base64.DEFAULT)).split(";");

        int kTotal = Integer.valueOf(dataSplit[1]);
        int gTotal = Integer.valueOf(dataSplit[2]);

        int nk = sp.getInt("k", 0);
        int ng = sp.getInt("g", 0);

        if (nk < kTotal) {
            editor.putInt("k", nk + 1);
            editor.apply();
        }

        // The counter is re-read because apply() updates the in-memory value at once, so with
        // kTotal 2 and gTotal 1 the second call raises both counters and shows the message.
        if (sp.getInt("k", 0) == kTotal && ng < gTotal) {
            editor.putInt("g", ng + 1);
            editor.apply();
            Toast.makeText(context, dataSplit[3], Toast.LENGTH_LONG).show();
        }
    }

}
