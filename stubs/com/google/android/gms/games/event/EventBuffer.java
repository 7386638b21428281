// Stand-in for Play Games: loaded events.
package com.google.android.gms.games.event;

import java.util.ArrayList;

public class EventBuffer extends ArrayList<Event> {
    /**
     * Frees nothing here, unlike the Play Games buffer.
     */
    public void release() {
    }
}
