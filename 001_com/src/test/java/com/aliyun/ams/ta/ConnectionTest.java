/*
 * Checks the statistics connection across the on/off switch and across closing. With the switch
 * off, an event is not sent and no service is bound. Once the switch is on and the configuration
 * is reloaded, events posted before the bind completes are held and then delivered oldest first.
 * After closeConnection, the next event binds again and arrives.
 */
package com.aliyun.ams.ta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    @Test
    public void switchOffSendsNothingThenQueuedEventsFlushOldestFirstAndAfterCloseWaitForTheNextBind() throws Exception {
        Application app = Harness.start(false);
        Tracker tracker = TA.getInstance().getTracker("key1");
        tracker.pageEnter("Off");
        assertTrue(Harness.received().isEmpty());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());

        Harness.start(true);
        // Reloads the configuration so the tracker sees the switch that is now on.
        tracker.forceLoadConfig();
        tracker.pageEnter("A");
        tracker.pageEnter("B");
        tracker.pageEnter("C");
        shadowOf(Tracker.getHandler().getLooper()).idle();
        // Only the worker looper has run, and the service connection is delivered on the main
        // looper, so nothing can have been sent yet.
        assertTrue(Harness.SERVICE.messages.isEmpty());

        List<JSONObject> got = Harness.received();
        assertEquals(3, got.size());
        assertEquals("A", got.get(0).getString("_d1"));
        assertEquals("B", got.get(1).getString("_d1"));
        assertEquals("C", got.get(2).getString("_d1"));
        assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());

        TA.getInstance().closeConnection();
        // Closing unbinds exactly one connection, yet a later event still arrives, so a fresh bind
        // follows.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        tracker.pageEnter("D");
        got = Harness.received();
        assertEquals(1, got.size());
        assertEquals("D", got.get(0).getString("_d1"));
    }
}
