/*
 * Checks that a background report goes out one second after the last started activity stops, and
 * not a millisecond earlier. The test moves Robolectric's shadow clock by hand and idles the
 * tracker's worker looper itself, so the delayed report can run only once the clock has reached
 * its time.
 */
package com.aliyun.ams.ta;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ActivityStatusHandlerTest {

    @Test
    public void backgroundReportASecondAfterTheLastActivityStops() throws Exception {
        Harness.start(true);
        TA.getInstance().getTracker("key1").pageEnter("Main");
        // Drains the page event, so that only the background report is left to count.
        Harness.received();

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).create().start();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        activity.stop();
        // At 999 ms the delayed work has not yet run, so nothing has reached the service.
        ShadowSystemClock.advanceBy(Duration.ofMillis(999));
        shadowOf(Tracker.getHandler().getLooper()).idle();
        assertEquals(0, Harness.SERVICE.messages.size());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        shadowOf(Tracker.getHandler().getLooper()).idle();

        List<JSONObject> got = Harness.received();
        assertEquals(1, got.size());
        // Kind 17 carries in "_d1" the 5000 ms the clock moved between the activity's start and
        // its stop.
        assertEquals(17, got.get(0).getInt("_taap_mnk"));
        assertEquals(5000, got.get(0).getLong("_d1"));
    }
}
