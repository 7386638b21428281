/*
 * Tracks launches and rate-prompt answers in a private preferences file named after the package
 * plus ".appirater", and decides when the native rate popup appears. appLaunched must run first
 * each session: it bumps the saved launch count, saves the first-launch time and loads the
 * reminder time into static fields that checkRate then reads. checkRate creates the shared static
 * editor and may call showRatePopup. The three action methods write the user's answer through that
 * same editor, so they do nothing until appLaunched or checkRate has run.
 */
package es.fentavex.hydra.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.Log;

import es.fentavex.hydra.NativeUtils;

public class AppiraterServices {

    private static final String PREF_LAUNCH_COUNT = "launch_count";
    private static final String PREF_DATE_FIRST_LAUNCHED = "date_firstlaunch";
    private static final String PREF_DATE_REMINDER_PRESSED = "date_reminder_pressed";
    private static final String PREF_DONT_SHOW = "dontshow";
    private static final String PREF_RATE_CLICKED = "rateclicked";
    private static final String PREF_APP_VERSION_CODE = "versioncode";
    /**
     * Day counts are multiplied by DateUtils.DAY_IN_MILLIS (86,400,000 ms) in checkRate.
     */
    private static final int APPIRATER_DAYS_BEFORE_REMINDING = 1;
    private static final int APPIRATER_DAYS_UNTIL_PROMPT = 1;
    private static final int APPIRATER_LAUNCHES_UNTIL_PROMPT = 2;
    private static final Boolean TEST_MODE = false;

    private static long launch_count;
    private static long date_firstLaunch;
    private static long date_reminder_pressed;

    /**
     * Created in appLaunched or checkRate and reused by the action methods, which skip writing
     * while it is still null.
     */
    private static SharedPreferences.Editor editor;

    public static void appLaunched() {
        SharedPreferences appirater = NativeUtils.instance.getSharedPreferences(NativeUtils.instance.getPackageName() + ".appirater", Context.MODE_PRIVATE);

        editor = appirater.edit();

        // Get the app's launch count
        launch_count = appirater.getLong(PREF_LAUNCH_COUNT, -1);
        // The -1 default makes the first launch store 0, so counts run 0, 1, 2 and the third
        // launch is the first to reach APPIRATER_LAUNCHES_UNTIL_PROMPT.
        launch_count++;
        editor.putLong(PREF_LAUNCH_COUNT, launch_count);

        // Get date of first launch, storing it if not saved yet
        date_firstLaunch = appirater.getLong(PREF_DATE_FIRST_LAUNCHED, 0);
        // 0 means no first-launch time has been saved; once written, this method never overwrites
        // it.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong(PREF_DATE_FIRST_LAUNCHED, date_firstLaunch);
        }

        editor.commit();

        // Get date the reminder was pressed
        date_reminder_pressed = appirater.getLong(PREF_DATE_REMINDER_PRESSED, 0);

        Log.i("Appirate", "Launch count [" + launch_count + "]");
        Log.i("Appirate", "Date first launch [" + date_firstLaunch + "]");
        Log.i("Appirate", "Dare reminder [" + date_reminder_pressed + "]");
        Log.i("Appirate", "Don't show [" + appirater.getBoolean(PREF_DONT_SHOW, false) + "]");
        Log.i("Appirate", "Rate clicked [" + appirater.getBoolean(PREF_RATE_CLICKED, false) + "]");
        Log.i("Appirate", "Time stamp [" + System.currentTimeMillis() + "]");

    }

    public static void checkRate(int levelNumber) {

        SharedPreferences appirater = NativeUtils.instance.getSharedPreferences(NativeUtils.instance.getPackageName() + ".appirater", Context.MODE_PRIVATE);

        // Once the user chose "don't show" or rated, checkRate returns without reading or writing
        // anything else.
        if (TEST_MODE == false && (
                appirater.getBoolean(PREF_DONT_SHOW, false) ||
                appirater.getBoolean(PREF_RATE_CLICKED, false)
        )) {
            return;
        }

        editor = appirater.edit();

        if (TEST_MODE) {
            showRatePopup();
            return;
        }

        // Get current version code
        try {
            // If getAppVersion throws, the exception is swallowed and neither the count nor the
            // stored version changes.
            int currentVersionCode = NativeUtils.instance.getAppVersion();

            // Reset the launch count when the version code changed
            int versioncode = appirater.getInt(PREF_APP_VERSION_CODE, 0);
            // The stored code defaults to 0, so on the first call with a non-zero version the
            // count is also reset; saving the new code lets later calls with that version keep
            // counting.
            if (versioncode != currentVersionCode) {

                launch_count = 0;
                editor.putLong(PREF_LAUNCH_COUNT, 0);
            }
            editor.putInt(PREF_APP_VERSION_CODE, currentVersionCode);
        } catch (Exception e) {

        }

        // Check if it should show rate Dialog
        if (levelNumber > 4 && launch_count >= APPIRATER_LAUNCHES_UNTIL_PROMPT) {

            // Check if has to wait after first boot
            if (System.currentTimeMillis() >= (date_firstLaunch + (APPIRATER_DAYS_UNTIL_PROMPT * DateUtils.DAY_IN_MILLIS))) {

                // Check if it is not the first reminding
                if (date_reminder_pressed == 0L) {
                    // Reached with more than 4 levels, at least 2 counted launches and a day since
                    // first launch; with no reminder pressed (0) the popup shows at once, e.g. a
                    // first launch at 1,000 ms qualifies from 86,401,000 ms.
                    showRatePopup();
                }

                // Is not first time notification and has to wait after first reminding
                else if (System.currentTimeMillis() >= (date_reminder_pressed + (APPIRATER_DAYS_BEFORE_REMINDING * DateUtils.DAY_IN_MILLIS)) ) {
                    // After "remind me", the popup waits one more day from the time saved by
                    // dateReminderAction.
                    showRatePopup();
                }

            }

        }

        // Persists any version-code update whether or not the popup was shown.
        editor.commit();
    }

    public static void rateAction() {
        rateApp();
        if (editor != null) {
            // This flag makes checkRate return early on every later call.
            editor.putBoolean(PREF_RATE_CLICKED, true);
            editor.commit();
        }
    }

    public static void rateApp() {
        StoreServices.openStoreWithApp(NativeUtils.instance.getPackageName());
    }

    public static void dateReminderAction() {
        if (editor != null) {
            // Updates the static field too, so a checkRate later in the same session sees the new
            // time.
            date_reminder_pressed = System.currentTimeMillis();
            editor.putLong(PREF_DATE_REMINDER_PRESSED, date_reminder_pressed);
            editor.commit();
        }
    }

    public static void dontShowAction() {
        if (editor != null) {
            editor.putBoolean(PREF_DONT_SHOW, true);
            editor.commit();
        }
    }

    private static native void showRatePopup();
}
