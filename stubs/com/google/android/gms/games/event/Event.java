// Stand-in for Play Games: an event and its count.
package com.google.android.gms.games.event;

public interface Event {
    String getEventId();

    long getValue();
}
