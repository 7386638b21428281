// Stand-in for TapResearch's survey wall listener (a survey network these machines lack).
package com.tapr.sdk;

public interface SurveyListener {
    void onSurveyWallOpened();

    void onSurveyWallDismissed();
}
