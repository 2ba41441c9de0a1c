/*
 * Checks Bus dispatch. A post reaches only @BusReceiver methods whose parameter is exactly the
 * event's class, never a handler for its superclass. Registering an object twice delivers each
 * event once, and unregistering repeatedly, or unregistering an unknown object, does nothing. An
 * event posted from a background thread reaches the receiver only when the main looper runs, and
 * it runs there.
 */
package com.pribevia.sdk.framework.xbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pribevia.sdk.framework.xbus.annotation.BusReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BusTest {

    static class Event {
    }

    /**
     * Posting a SubEvent shows whether the Event handler is wrongly called as well.
     */
    static class SubEvent extends Event {
    }

    public static class Receiver {
        final String name;
        final List<String> got = new ArrayList<>();

        Receiver(String name) {
            this.name = name;
        }

        @BusReceiver
        public void onEvent(Event e) {
            got.add(name + " Event");
        }

        @BusReceiver
        public void onSubEvent(SubEvent e) {
            got.add(name + " SubEvent");
        }
    }

    public static class MainReceiver {
        /**
         * Records, for each delivery, whether it ran on the main looper; synchronized so that
         * additions from any thread are seen by the test.
         */
        final List<Boolean> onMain = Collections.synchronizedList(new ArrayList<>());

        @BusReceiver
        public void onEvent(Event e) {
            onMain.add(Looper.myLooper() == Looper.getMainLooper());
        }
    }

    @Test
    public void eachReceiverGetsOnlyEventsOfItsExactClass() {
        Bus bus = new Bus();
        Receiver a = new Receiver("a");
        Receiver b = new Receiver("b");
        bus.register(a);
        bus.register(b);
        bus.post(new SubEvent());
        // A String has no receiver, so this post must reach no one and must not throw.
        bus.post("no receiver");
        assertEquals(Arrays.asList("a SubEvent"), a.got);
        assertEquals(Arrays.asList("b SubEvent"), b.got);
    }

    @Test
    public void registerTwiceDeliversOnceAndUnregisterIsHarmlessWhenRepeatedOrUnknown() {
        Bus bus = new Bus();
        Receiver a = new Receiver("a");
        bus.register(a);
        // The second register of the same object must not add a second delivery.
        bus.register(a);
        bus.post(new Event());
        bus.unregister(a);
        bus.unregister(a);
        // Unregistering an object that was never registered must not throw.
        bus.unregister(new Receiver("never registered"));
        bus.post(new Event());
        assertEquals(Arrays.asList("a Event"), a.got);
    }

    @Test
    public void mainModeFromABackgroundThreadRunsOnTheMainThread() throws Exception {
        Bus bus = new Bus();
        MainReceiver receiver = new MainReceiver();
        bus.register(receiver);
        Thread sender = new Thread(() -> bus.post(new Event()));
        sender.start();
        // join makes sure post has returned; the event must then still be queued, not already run
        // on the sender thread.
        sender.join();
        assertTrue(receiver.onMain.isEmpty());
        // Running the main looper's queued tasks delivers the event once, on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(true), receiver.onMain);
    }
}
