// Stand-in for TapResearch's placement listener (a survey network these machines lack).
package com.tapr.sdk;

public interface PlacementEventListener {
    void placementReady(TRPlacement placement);

    void placementUnavailable(String placementId);
}
