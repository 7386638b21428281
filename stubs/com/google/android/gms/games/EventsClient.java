// Stand-in for Play Games: event counts incremented by the game.
package com.google.android.gms.games;

import com.google.android.gms.games.event.Event;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class EventsClient {
    private final Games.Data data;

    EventsClient(Games.Data data) {
        this.data = data;
    }

    public void increment(String id, int amount) {
        data.events.merge(id, (long) amount, Long::sum);
    }

    /**
     * forceReload is ignored, and only events the game has incremented are listed, not the
     * console's other events.
     */
    public Task<AnnotatedData<EventBuffer>> load(boolean forceReload) {
        EventBuffer events = new EventBuffer();
        for (Map.Entry<String, Long> entry : data.events.entrySet()) {
            String id = entry.getKey();
            long value = entry.getValue();
            events.add(new Event() {
                public String getEventId() { return id; }
                public long getValue() { return value; }
            });
        }
        return Tasks.forResult(new AnnotatedData<>(events));
    }
}
