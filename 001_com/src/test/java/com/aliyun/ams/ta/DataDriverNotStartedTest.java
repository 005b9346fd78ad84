/*
 * Checks that a tracker created from a config that carries only a context, with the data-driver
 * system property set but no fast-driver service bound, still sends its events to the statistics
 * service. The service is set up only after the tracker exists. The committed event then arrives
 * there with its name in "_d1".
 */
package com.aliyun.ams.ta;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class DataDriverNotStartedTest {

    @Test
    public void trackerMadeBeforeStatConfigHasAContextSendsToTheStatisticsService() throws Exception {
        ShadowSystemProperties.override("ro.support.data.driver", "1");
        TrackerConfig config = new TrackerConfig();
        config.setContext(RuntimeEnvironment.getApplication());
        Tracker tracker = TA.getInstance().createTracker("key1", config);

        Harness.start(true);
        tracker.commitEvent("buy", null);
        List<JSONObject> got = Harness.received();
        assertEquals(1, got.size());
        assertEquals("buy", got.get(0).getString("_d1"));
    }
}
