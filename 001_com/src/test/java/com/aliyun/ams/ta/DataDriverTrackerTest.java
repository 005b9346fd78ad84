/*
 * Checks that, with the data-driver system property set and the fast-driver service bound, tracker
 * calls go to that service instead of the statistics service. Page enter, click and commit arrive
 * in call order as fast-driver calls 6, 2 and 1, and the statistics service receives nothing. The
 * first call carries the tracker's key in its "_dargs".
 */
package com.aliyun.ams.ta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yunos.fastdriver.FastHarness;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class DataDriverTrackerTest {

    @Test
    public void trackerHandsEventsToTheDataDriver() throws Exception {
        ShadowSystemProperties.override("ro.support.data.driver", "1");
        Harness.start(true);
        FastHarness.start();
        Tracker tracker = TA.getInstance().getTracker("key1");
        tracker.pageEnter("Home");
        tracker.ctrlClicked("Home", "ok", null);
        tracker.commitEvent("buy", null);

        // Polls until all three have arrived, because the fast driver delivers them from its own
        // worker thread.
        List<JSONObject> got = FastHarness.received(3);
        assertEquals(3, got.size());
        assertEquals(6, got.get(0).getInt("_fast_mnk"));
        assertEquals(2, got.get(1).getInt("_fast_mnk"));
        assertEquals(1, got.get(2).getInt("_fast_mnk"));
        assertEquals("buy", got.get(2).getString("_d2"));
        assertEquals("key1", got.get(0).getJSONObject("_dargs").getString("_ak"));
        assertTrue(Harness.received().isEmpty());
    }
}
