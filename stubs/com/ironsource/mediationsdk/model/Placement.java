// Stand-in for ironSource's placement (an ad network these machines lack).
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }

    public String getPlacementName() {
        return placementName;
    }
}
