/*
 * Declares the login, app-id, user-id, access-token and logout calls a concrete Facebook bridge
 * implements, plus an availability check.
 */
package es.fentavex.hydra.services.interfaces;

/**
 * Bridge behind FacebookServices. Login outcomes go back through FacebookServices.onLoginResult
 * with the given callbackId.
 */
public abstract class FacebookServicesBridge extends ServiceBridge {

    public abstract boolean isFacebookAvailable();
    public abstract void login(long callbackId);
    /**
     * expressLogin takes a callbackId just as login does, so both outcomes come back on the same
     * path.
     */
    public abstract void expressLogin(long callbackId);
    public abstract void setAppId(String appId);
    public abstract String getAppId();
    public abstract String getUserId();
    public abstract void logout();
    public abstract String getAccessToken();
}
