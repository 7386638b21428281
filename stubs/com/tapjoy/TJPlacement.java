// Stand-in for a Tapjoy placement (an offerwall network these machines lack): its content is filled
// when requested, unless the network has none (Tapjoy.noFill); shown content is used up and stays on
// screen until dismissed.
package com.tapjoy;

public class TJPlacement {
    private static TJPlacement sShowing;
    private final String name;
    private boolean contentReady;

    TJPlacement(String name) {
        this.name = name;
    }

    public void requestContent() {
        contentReady = !Tapjoy.noFill;
    }

    public boolean isContentReady() {
        return contentReady;
    }

    /**
     * Here this is the same as isContentReady, though in Tapjoy content can be available before it
     * is ready to show.
     */
    public boolean isContentAvailable() {
        return contentReady;
    }

    public void showContent() {
        if (contentReady) {
            contentReady = false;
            sShowing = this;
        }
    }

    public static void dismissContent() {
        sShowing = null;
    }

    // The name of the placement whose content is on screen, or null
    public static String getShowing() {
        return sShowing != null ? sShowing.name : null;
    }
}
