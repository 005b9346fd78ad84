package com.aliyun.ams.ta;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.yunos.fastdriver.FastHarness;

import java.time.Duration;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import stubs.StatisticsService;

/**
 * Binds the statistics stand-in for the service's intent, sets the switch, and runs the worker
 * and main loopers until what was sent has arrived. Each test class runs in a JVM of its own.
 */
final class Harness {

    static final StatisticsService SERVICE = new StatisticsService();

    static Application start(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putInt(app.getContentResolver(), "ta_enable", on ? 1 : 0);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("TAService").setPackage("com.taobao.statistic"),
                new ComponentName("com.taobao.statistic", "TAService"), SERVICE);
        StatConfig.getInstance().setContext(app);
        StatConfig.getInstance().setAppVersion("2.0");
        StatConfig.getInstance().setChannel("store");
        return app;
    }

    /** Runs the loopers, a second of clock at a time, and takes what the stand-in received. */
    static List<JSONObject> received() throws JSONException {
        for (int i = 0; i < 3; i++) {
            shadowOf(Tracker.getHandler().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        shadowOf(Tracker.getHandler().getLooper()).idle();
        return FastHarness.take(SERVICE.messages);
    }

    /** The first message of the given kind ("_taap_mnk") and "_d1", or null. */
    static JSONObject find(List<JSONObject> got, int kind, String d1) throws JSONException {
        for (JSONObject message : got) {
            if (message.getInt("_taap_mnk") == kind && d1.equals(message.optString("_d1"))) {
                return message;
            }
        }
        return null;
    }
}
