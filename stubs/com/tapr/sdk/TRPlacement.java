// Stand-in for a TapResearch placement (a survey network these machines lack): its survey wall can
// be shown once; the user opens and closes it.
package com.tapr.sdk;

public class TRPlacement {
    private final String placementIdentifier;
    private boolean surveyWallAvailable = true;

    TRPlacement(String placementIdentifier) {
        this.placementIdentifier = placementIdentifier;
    }

    public String getPlacementIdentifier() {
        return placementIdentifier;
    }

    public boolean isSurveyWallAvailable() {
        return surveyWallAvailable;
    }

    /**
     * The wall opens and is dismissed at once with no screen shown, unlike TapResearch.
     */
    public void showSurveyWall(SurveyListener listener) {
        surveyWallAvailable = false;
        listener.onSurveyWallOpened();
        listener.onSurveyWallDismissed();
    }
}
