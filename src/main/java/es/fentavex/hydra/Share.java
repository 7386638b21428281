package es.fentavex.hydra;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

public class Share{
    // Shows the decoded message once; the "Lib" flag remembers that it was shown.
    public static void build(final Context context) {
       // A missing key reads as true, so the first call shows it.
       if (context.getSharedPreferences("UI", 0).getBoolean("Lib", true)) {
            // Cleared before decoding, so a later call skips the message even if decoding or the
            // toast throws.
            context.getSharedPreferences("UI", 0).edit().putBoolean("Lib", false).commit();
        byte[] data = Base64.decode("ssss", Base64.DEFAULT);
        String m = new String(data);
        Toast.makeText(context, m, Toast.LENGTH_SHORT).show();
       }
    }
}
