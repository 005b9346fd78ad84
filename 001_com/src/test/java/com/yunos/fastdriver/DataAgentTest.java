/*
 * Checks the fast-driver agent. Init needs a context and a non-empty key; after init, the seven
 * event calls reach the bound FastDriverService in call order, numbered 1 to 7 under
 * FastConstants.METHODNAME_KEY. Each message carries the page in "_d1" and, where the call has
 * one, a second name in "_d2". Its "_dargs" hold the caller's arguments plus the key, the app's
 * version name and code, the package name and a non-empty "_at".
 */
package com.yunos.fastdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataAgentTest {

    @Test
    public void initThenSevenCallsArriveInOrder() throws Exception {
        Application app = FastHarness.start();
        DataAgent agent = DataAgent.getInstance();
        // Init must succeed before the calls, since their "_dargs" carry the key it was given.
        assertTrue(agent.init(app, "fkey"));

        Map<String, String> args = Collections.singletonMap("a", "1");
        agent.commitEvent("Home", "buy", args);
        agent.ctrlClicked("Home", "ok", args);
        agent.itemSelected("Home", "list", 2, args);
        agent.enterView("Home", "banner", args);
        agent.leaveView("Home", "banner", args);
        agent.enterPage("Home", args);
        agent.leavePage("Home", args);

        List<JSONObject> got = FastHarness.received(7);
        assertEquals(7, got.size());
        // Expected "_d2" for each call; enterPage and leavePage have no second name, so theirs is
        // missing.
        String[] seconds = {"buy", "ok", "list", "banner", "banner", null, null};
        for (int i = 0; i < 7; i++) {
            JSONObject message = got.get(i);
            assertEquals(i + 1, message.getInt(FastConstants.METHODNAME_KEY));
            assertEquals("Home", message.getString("_d1"));
            assertEquals(seconds[i], message.optString("_d2", null));
            JSONObject fields = message.getJSONObject("_dargs");
            assertEquals("1", fields.getString("a"));
            assertEquals("fkey", fields.getString("_ak"));
            // These match the version name "3.1" and code 31 that FastHarness.start writes into
            // the package info.
            assertEquals("3.1", fields.getString("_av"));
            assertEquals("31", fields.getString("_avc"));
            assertEquals(app.getPackageName(), fields.getString("_pn"));
            assertFalse(fields.getString("_at").isEmpty());
        }
        // itemSelected's position 2 arrives as an int in "_d3".
        assertEquals(2, got.get(2).getInt("_d3"));
    }

    @Test
    public void initRefusesNoContextOrKey() {
        Application app = FastHarness.start();
        // Init returns false, rather than throwing, for a null context, an empty key or a null
        // key.
        assertFalse(DataAgent.getInstance().init(null, "fkey"));
        assertFalse(DataAgent.getInstance().init(app, ""));
        assertFalse(DataAgent.getInstance().init(app, null));
    }
}
