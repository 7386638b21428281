/*
 * Lists the diagnostic phases, each tied to the bit index that native code and Diagnostics use in
 * the active-context mask.
 */
package es.fentavex.hydra.diagnostic;

public enum DiagnosticsContext {
    /**
     * Values must stay unique and within 0 to 30 because Diagnostics tests them with an int shift.
     * A new constant also needs its own case in Diagnostics.doCall.
     */
    CreatingServices(0),
    InitializingServices(1),
    ShuttingDownServices(2),
    DownloadingAssets(3),
    LoadingGame(4),
    WaitingForIronSourceRewardedVideoToLoad(5),
    ShowingIronSourceRewardedVideo(6),
    LoadingIronSourceInterstitial(7),
    ShowingIronSourceInterstitial(8),
    ShowingIronSourceOfferWall(9),
    FetchingIronSourceOfferWallRewards(10),
    ShowingFyberOfferWall(11),
    FetchingFyberOfferWallRewards(12),
    ShowingTapResearchSurveys(13);

    private final int mValue;

    DiagnosticsContext(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
