/*
 * Declares the game-services calls a concrete bridge implements: UI launches, login and logout,
 * score, achievement and event updates and loads, and two device-id reads.
 */
package es.fentavex.hydra.services.interfaces;

/**
 * Bridge behind GamesServices. Each call returns a GamesServices.Error code; results come back
 * through GamesServices' native callbacks with the given callback id.
 */
public abstract class GamesServicesBridge extends ServiceBridge {

    public abstract int launchLeaderboardsActivity(long callbackId);
    public abstract int launchAchievementsActivity(long callbackId);
    public abstract int launchVideoRecordActivity(long callbackId);
    public abstract int launchUpdateGamesServicesActivity(long callbackId);
    public abstract int checkPlayerStats(long callbackId);
    public abstract int isGamesServicesAvailable(long callbackId);
    public abstract int clearStoredUser(long callbackId);
    /**
     * login takes the client id and the flags withUI, useOldGoogleId and requestServerAuthCode,
     * with the callback id last.
     */
    public abstract int login(boolean withUI, String clientId, boolean useOldGoogleId, boolean requestServerAuthCode, long callback);
    public abstract int logout(long callbackId);
    /**
     * There are two overloads, updateScore(score, callback) and updateScore(id, value, callback),
     * and both take the callback id last.
     */
    public abstract int updateScore(long score, long callback);
    public abstract int updateScore(String id, long value, long callback);
    public abstract int loadAchievements(long callback);
    public abstract int loadLeaderboards(long callback);
    public abstract int loadEvents(long callback);
    public abstract int achievementIncrement(String achievementID, int numSteps, long callback);
    public abstract int eventIncrement(String eventID, int numSteps, long callback);
    /**
     * Unlike the calls above, the two device-id reads return strings and take no callback id.
     */
    public abstract String getDeviceAID();
    public abstract String getDeviceAIDoptout();
}
