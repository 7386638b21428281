/*
 * Declares the survey-wall setup, placement registration, availability and show calls a concrete
 * bridge implements.
 */
package es.fentavex.hydra.services.interfaces;

/**
 * Bridge behind TapResearchServices: the survey wall. Events go back through TapResearchServices'
 * native callbacks with the reference given in setDelegate.
 */
public abstract class TapResearchServicesBridge extends ServiceBridge {

    public abstract void setDelegate(long cppRef);
    public abstract boolean init(String tr_token, String user_id, boolean enableCallbacks, boolean debugging);
    public abstract void registerPlacement(String placement);
    public abstract boolean isSurveyWallAvailable();
    /**
     * showSurveyWall reports whether a wall was shown; AdsTest sees true for the first call and
     * false for a second one.
     */
    public abstract boolean showSurveyWall();
}
