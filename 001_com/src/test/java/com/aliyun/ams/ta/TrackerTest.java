/*
 * Exercises the tracker's public calls against the statistics service and checks the message each
 * call produces: its kind in "_taap_mnk", its names in "_d1" and "_d2", and extra fields in
 * "_dargs". Each test starts with the switch on and the tracker for one key, and Harness.received
 * drains the loopers before reading what arrived. Names passed to pageEnter, pageLeave,
 * commitEvent and updatePageProperties are sent as given. Click, selection and activity names are
 * sent with ":" and the tracker's key appended.
 */
package com.aliyun.ams.ta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    /**
     * Tracker key, also the suffix expected after ":" on derived names.
     */
    static final String KEY = "key1";

    /**
     * With no bound name, its page name is the class name without "Activity", giving "Main".
     */
    public static class MainActivity extends Activity {
    }

    /** Bound to no page name. */
    public static class OrderActivity extends Activity {
    }

    private Tracker tracker;

    @Before
    public void setUp() {
        Harness.start(true);
        tracker = TA.getInstance().getTracker(KEY);
    }

    /**
     * Compares kind, "_d1" and "_d2" of one message; a missing field counts as null, and the
     * message's text labels a failing kind check.
     */
    private static void assertEvent(JSONObject message, int kind, String d1, String d2) throws Exception {
        assertEquals(message.toString(), kind, message.getInt("_taap_mnk"));
        assertEquals(d1, message.optString("_d1", null));
        assertEquals(d2, message.optString("_d2", null));
    }

    @Test
    public void trackersAndPageEnterLeave() throws Exception {
        assertSame(tracker, TA.getInstance().getTracker(KEY));
        assertSame(tracker, TA.getInstance().getDefaultTracker());
        TrackerConfig config = TrackerConfig.fromStatConfig(StatConfig.getInstance());
        // The first tracker made stays the default, and creating an existing key again returns the
        // same tracker.
        Tracker other = TA.getInstance().createTracker("key2", config);
        assertNotSame(tracker, other);
        assertSame(other, TA.getInstance().createTracker("key2", config));
        assertSame(tracker, TA.getInstance().getDefaultTracker());
        // A config with no context yields no tracker at all.
        assertNull(TA.getInstance().createTracker("key3", new TrackerConfig()));

        tracker.pageEnter("Home");
        tracker.pageLeave("Home", Collections.singletonMap("from", "menu"));

        List<JSONObject> got = Harness.received();
        assertEquals(2, got.size());
        assertEvent(got.get(0), 1, "Home", null);
        // The first page view is numbered "1" in "_pvn".
        assertEquals("1", got.get(0).getString("_pvn"));
        JSONObject args = got.get(0).getJSONObject("_dargs");
        assertEquals(KEY, args.getString("_ak"));
        // The page-enter message's "_dargs" carry the key, "_sv" of "3", and the app version and
        // channel that Harness set on StatConfig.
        assertEquals("3", args.getString("_sv"));
        assertEquals("2.0", args.getString("_av"));
        assertEquals("store", args.getString("_cl"));
        assertEvent(got.get(1), 2, "Home", null);
        // The map passed to pageLeave arrives among the "_dargs".
        assertEquals("menu", got.get(1).getJSONObject("_dargs").getString("from"));
    }

    @Test
    public void activityPagesAndBoundNames() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).get();
        tracker.activityStart(activity);
        tracker.activityStop(activity);
        // Start and stop give enter and leave under the derived "Main:key1". Once bindPageName
        // maps the class to "Welcome", the next start uses that name with the same suffix.
        Map<Class<? extends Activity>, String> names = new HashMap<Class<? extends Activity>, String>();
        names.put(MainActivity.class, "Welcome");
        tracker.bindPageName(names);
        tracker.activityStart(activity);

        List<JSONObject> got = Harness.received();
        assertEquals(3, got.size());
        assertEvent(got.get(0), 1, "Main:" + KEY, null);
        assertEvent(got.get(1), 2, "Main:" + KEY, null);
        assertEvent(got.get(2), 1, "Welcome:" + KEY, null);
    }

    @Test
    public void clicksAndSelections() throws Exception {
        // An empty page name sends nothing, which is why five messages come from six calls and the
        // first one is "pay".
        tracker.ctrlClicked("", "none", null);
        tracker.ctrlClicked("Cart", "pay", Collections.singletonMap("sum", "3"));
        // The static delegate reaches the same default tracker and produces the same suffixed
        // names.
        TrackerDelegate.ctrlClicked("Cart", "back", null);
        TrackerDelegate.itemSelected("Cart", "list", 2, null);
        // Class-based calls take the page from the class name, so OrderActivity gives "Order".
        tracker.ctrlClicked(OrderActivity.class, "ok");
        tracker.itemSelected(OrderActivity.class, "list", 5);

        List<JSONObject> got = Harness.received();
        assertEquals(5, got.size());
        assertEvent(got.get(0), 4, "Cart:" + KEY, "pay:" + KEY);
        assertEquals("3", got.get(0).getJSONObject("_dargs").getString("sum"));
        assertEvent(got.get(1), 4, "Cart:" + KEY, "back:" + KEY);
        assertEvent(got.get(2), 3, "Cart:" + KEY, "list:" + KEY);
        // The selected position travels as an int in "_d3".
        assertEquals(2, got.get(2).getInt("_d3"));
        assertEvent(got.get(3), 4, "Order:" + KEY, "ok:" + KEY);
        assertEvent(got.get(4), 3, "Order:" + KEY, "list:" + KEY);
        assertEquals(5, got.get(4).getInt("_d3"));
    }

    @Test
    public void eventsPropertiesAccountAndUpload() throws Exception {
        Map<String, String> params = Collections.singletonMap("n", "1");
        tracker.commitEvent("buy", params);
        tracker.commitEventBegin("load", null);
        tracker.commitEventEnd("load", null);
        // The form with event id 2001 fills "_d2" to "_d5". Its null fourth argument leaves "_d4"
        // out, and the int 3 arrives as the text "3".
        tracker.commitEvent("Home", 2001, "a", null, 3, params);
        tracker.commitEvent("Home", 0, "dropped", null, null, null);
        tracker.updatePageProperties("Home", params);
        tracker.updateActivityProperties(OrderActivity.class, params);
        tracker.updateSessionProperties(params);
        tracker.updateUserAccount("nick", "42");
        tracker.forceUpload();

        List<JSONObject> got = Harness.received();
        List<Integer> kinds = new ArrayList<Integer>();
        for (JSONObject message : got) {
            kinds.add(message.getInt("_taap_mnk"));
        }
        // Kinds are sorted before comparing, so the set of messages is checked but not their
        // arrival order. Only one kind 12 is present, so the call with event id 0 sent nothing.
        Collections.sort(kinds);
        assertEquals(Arrays.asList(5, 5, 6, 7, 10, 11, 12, 15), kinds);
        assertEquals("1", Harness.find(got, 7, "buy").getJSONObject("_dargs").getString("n"));
        assertNotNull(Harness.find(got, 10, "load"));
        assertNotNull(Harness.find(got, 11, "load"));
        JSONObject old = Harness.find(got, 12, "Home");
        assertEquals(2001, old.getInt("_d2"));
        assertEquals("a", old.getString("_d3"));
        assertFalse(old.has("_d4"));
        assertEquals("3", old.getString("_d5"));
        assertNotNull(Harness.find(got, 5, "Home"));
        // Activity properties use the same derived, suffixed page name as activity events.
        assertNotNull(Harness.find(got, 5, "Order:" + KEY));
        // The account message has an empty "_d1", which find matches against "".
        JSONObject args = Harness.find(got, 15, "").getJSONObject("_dargs");
        assertEquals("nick", args.getString("_un"));
        assertEquals("42", args.getString("_uid"));
    }
}
