/*
 * Exposes Google Play games features (sign-in, leaderboards, achievements, events, player stats,
 * video recording and device id queries) as static methods over one bridge. Most calls take a
 * callback id and return an int status from Error, while the native methods at the end carry
 * results to native code, each tagged with a callback id. Until load() installs the platform
 * bridge, a stub answers every int-returning call with Error.GooglePlayNotAvailable. Activity
 * hooks onCreate and onActivityResult are forwarded to the bridge as well.
 */
package es.fentavex.hydra.services;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import es.fentavex.hydra.services.interfaces.GamesServicesBridge;
import es.fentavex.hydra.services.interfaces.ServiceBridge;

public class GamesServices
{

    /**
     * Stub used when no platform bridge is loaded: it invokes no callback, so callers learn of the
     * failure only from the returned code 124.
     */
    private static class EmptyGamesServicesBridge extends GamesServicesBridge{

        @Override
        public int launchLeaderboardsActivity(long callbackId) {
            return Error.GooglePlayNotAvailable;
        }

        @Override
        public int launchAchievementsActivity(long callbackId) {
            return Error.GooglePlayNotAvailable;
        }

        @Override
        public int checkPlayerStats(long callbackId) {
            return Error.GooglePlayNotAvailable;
        }

        @Override
        public int isGamesServicesAvailable(long callbackId) {
            return Error.GooglePlayNotAvailable;
        }

        @Override
        public int logout(long callbackId) {
            return Error.GooglePlayNotAvailable;
        }

        @Override
        public int login(boolean withUI, String clientId, boolean useOldGoogleId, boolean requestServerAuthCode, long callback) {
            return Error.GooglePlayNotAvailable;
        }

        @Override
        public int updateScore(long score, long callback) {
            return Error.GooglePlayNotAvailable;
        }

        @Override
        public int updateScore(String id, long value, long callback) {
            return Error.GooglePlayNotAvailable;
        }

        @Override
        public String getDeviceAID() {
            // A fixed placeholder string is returned instead of a real value.
            return "<unavailable>";
        }

        @Override
        public String getDeviceAIDoptout() {
            // The opt-out flag comes back as the string "false", not a boolean, matching the
            // String return type.
            return "false";
        }

        @Override
        public int loadAchievements(long callback) {
            return Error.GooglePlayNotAvailable;
        }

        @Override
        public int loadLeaderboards(long callback) {
            return Error.GooglePlayNotAvailable;
        }

        @Override
        public int loadEvents(long callback) {
            return Error.GooglePlayNotAvailable;
        }

        @Override
        public int achievementIncrement(String achievementID, int numSteps, long callback) {
            return Error.GooglePlayNotAvailable;
        }

        @Override
        public int eventIncrement(String eventID, int numSteps, long callback) {
            return Error.GooglePlayNotAvailable;
        }

        @Override
        public int launchVideoRecordActivity(long callbackId) {
            return Error.GooglePlayNotAvailable;
        }

        @Override
        public int clearStoredUser(long callbackId) {
            return Error.GooglePlayNotAvailable;
        }

        @Override
        public int launchUpdateGamesServicesActivity(long callbackId) {
            return Error.GooglePlayNotAvailable;  
        }


    }

    /**
     * None is 0; the values skip numbers, so match against these constants rather than assuming a
     * contiguous range.
     */
    public class Error {
        public static final int None = 0;
        public static final int RequiresUI = 100;
        public static final int AlreadyLoggedIn = 101;
        public static final int LoginFailed = 103;
        public static final int LogoutFailed = 104;
        public static final int AchievementsDownloadFailed = 105;
        public static final int EventsDownloadFailed = 107;
        public static final int UpdateScoreFailed = 108;

        public static final int Unknown = 120;
        public static final int UserCancelled = 121;
        public static final int Authentication = 122;
        public static final int Connection = 123;
        public static final int GooglePlayNotAvailable = 124;
        public static final int GooglePlayMisconfigured = 125;
    };

    /**
     * Starts as the stub and is reassigned only by load().
     */
    private static GamesServicesBridge mGamesServices = new EmptyGamesServicesBridge();
    /**
     * Class name given to HydraServices.loadService when loading the platform bridge.
     */
    private static final String EXT_CLASS = "es.fentavex.hydra.ext.PlatformGamesServices";

    public static  int launchLeaderboardsActivity(long callback) { return mGamesServices.launchLeaderboardsActivity(callback);}

    public static  int launchVideoRecordActivity(long callback) { return mGamesServices.launchVideoRecordActivity(callback);}

    public static  int clearStoredUser(long callback) { return mGamesServices.clearStoredUser(callback);}

    public static int achievementIncrement(String id, int increment, long callback){ return mGamesServices.achievementIncrement(id, increment, callback);}

    public static int eventIncrement(String id, int increment, long callback){ return mGamesServices.eventIncrement(id, increment, callback);}

    public static int loadAchievements(long callback) { return mGamesServices.loadAchievements(callback);}

    public static int loadLeaderboards(long callback) { return mGamesServices.loadLeaderboards(callback);}

    public static int loadEvents(long callback) { return mGamesServices.loadEvents(callback);}

    public static int launchUpdateGamesServicesActivity(long callback) { return mGamesServices.launchUpdateGamesServicesActivity(callback);}

    public static int launchAchievementsActivity(long callback) { return mGamesServices.launchAchievementsActivity(callback);}

    public static int checkPlayerStats(long callback) { return mGamesServices.checkPlayerStats(callback); }

    public static int isGamesServicesAvailable(long callback) { return mGamesServices.isGamesServicesAvailable(callback); }

    /**
     * All four sign-in options are forwarded unchanged; the stub ignores them and returns
     * Error.GooglePlayNotAvailable.
     */
    public static int login(boolean withUI, String clientId, boolean useOldGoogleId, boolean requestServerAuthCode,long callback) { return mGamesServices.login(withUI, clientId, useOldGoogleId, requestServerAuthCode, callback); }

    public static int logout(long callback) { return mGamesServices.logout(callback); }

    /**
     * This overload submits to the default leaderboard, the LEADERBOARDS_ID meta-data.
     */
    public static int updateScore(long score, long callback) { return mGamesServices.updateScore(score, callback); }

    /**
     * Submits scoreValue to the leaderboard named by id rather than to the default one.
     */
    public static int updateScore(String id, long  scoreValue, long callback) { return mGamesServices.updateScore(id, scoreValue, callback); }

    /**
     * EmptyGamesServicesBridge does not override onCreate or onActivityResult, so before load()
     * these run GamesServicesBridge's own implementations.
     */
    public static void onCreate(Activity activity, Bundle savedInstanceState) { mGamesServices.onCreate(activity, savedInstanceState); }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) { mGamesServices.onActivityResult(requestCode, resultCode, data); }

    public static String getDeviceAID() { return mGamesServices.getDeviceAID(); }

    public static String getDeviceAIDoptout() { return mGamesServices.getDeviceAIDoptout(); }

    //Native rendered calls
    public static native void onLoginFinished(int code, String message, long callbackId);
    /**
     * Player statistics arrive as separate primitive arguments together with a status code and a
     * message.
     */
    public static native void onPlayerStatsLoaded(int code, String message, float averageSessionLength, int daysSinceLastPlayed, int numberOfPurchases, int numberOfSessions,  float sessionPercentile,  float spendPercentile, long callback);
    public static native void onAchievementsLoaded(int code, String message, long callback);
    public static native void onEventsLoaded(int code, String message, long callback);
    public static native void onLoadLeaderboardsLoaded(int code, String message, long callback);
    public static native void onLogoutFinished(int code, String message, long callbackId);
    /**
     * Achievement fields are passed as parallel arrays, one entry per achievement at the same
     * index, including its state and step count.
     */
    public static native void addAchievements(String[] achievementsIDs, String[] names, String[] descriptions, String[] rawIcons, int[] state, int[] steps, long callback);
    /**
     * Leaderboards use the same parallel-array shape, with score types as longs.
     */
    public static native void addLoadLeaderboards(String[] leaderboardIDs, String[] names, String[] rawIcons, long[] scoreTypes, long callback);
    /**
     * Player identity fields are handed to native code together with a callback id.
     */
    public static native void setUserData(String playerID, String displayName, String teamName, String pictureURLdata, long callback);

    //Services loading
    protected static ServiceBridge load() {
        // Replaces the stub with whatever HydraServices.loadService returns for EXT_CLASS and
        // returns it.
        mGamesServices = HydraServices.loadService(EXT_CLASS, mGamesServices);
        return mGamesServices;
    }

}
