/*
 * Tests for the singleton EventBus. fireEvent delivers synchronously, and only to listeners of the
 * matching id. postEvent defers delivery until the main looper runs, and removeListener stops
 * further delivery. A listener may also remove itself during delivery without the others missing
 * that event.
 */
package com.ixtenix.talkingfriends.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    @Test
    public void deliversToListenersOfTheIdUntilRemoved() {
        EventBus bus = EventBus.getInstance();
        List<Object> received = new ArrayList<>();
        EventListener listener = (id, data) -> received.add(id + ":" + data);
        bus.addListener(-9, listener);
        // Adding the same listener twice still yields one delivery per event, as the next
        // assertion shows.
        bus.addListener(-9, listener);

        bus.fireEvent(-9, "a");
        bus.fireEvent(-10, "other id");
        assertEquals(List.of("-9:a"), received);

        bus.postEvent(-9, "posted");
        // Nothing is delivered for the posted event until the main looper is idled.
        assertEquals(1, received.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("-9:a", "-9:posted"), received);

        bus.removeListener(-9, listener);
        bus.fireEvent(-9, "after remove");
        assertEquals(2, received.size());
    }

    @Test
    public void listenerMayRemoveItselfWhileAnEventIsDelivered() {
        EventBus bus = EventBus.getInstance();
        List<String> received = new ArrayList<>();
        EventListener first = new EventListener() {
            @Override
            public void onEvent(int id, Object data) {
                received.add("first");
                // Removing itself here doesn't stop the second listener from getting this event;
                // the next firing reaches only the second listener.
                bus.removeListener(id, this);
            }
        };
        bus.addListener(-300, first);
        bus.addListener(-300, (id, data) -> received.add("second"));

        bus.fireEvent(-300);
        bus.fireEvent(-300);
        // The expected order also shows listeners running in the order they were added.
        assertEquals(List.of("first", "second", "second"), received);
    }
}
