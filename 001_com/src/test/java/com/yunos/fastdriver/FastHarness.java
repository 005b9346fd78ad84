package com.yunos.fastdriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import stubs.FastDriverService;

/**
 * Binds the fast-driver stand-in for the service's intent and runs the main looper, which
 * delivers the connection, while the driver's worker waits for it.
 */
public final class FastHarness {

    public static final FastDriverService SERVICE = new FastDriverService();

    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.yunos.fastdriver.FastDriverService").setPackage("com.yunos.fastdriver"),
                new ComponentName("com.yunos.fastdriver", "FastDriverService"), SERVICE);
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = "3.1";
        info.setLongVersionCode(31);
        return app;
    }

    /** Waits up to 5 s for the given number of messages and takes them. */
    public static List<JSONObject> received(int count) throws Exception {
        for (int i = 0; i < 500 && SERVICE.messages.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return take(SERVICE.messages);
    }

    /** Takes a stand-in's messages, parsed, leaving it none. */
    public static List<JSONObject> take(List<String> messages) throws JSONException {
        List<JSONObject> out = new ArrayList<JSONObject>();
        synchronized (messages) {
            for (String message : messages) {
                out.add(new JSONObject(message));
            }
            messages.clear();
        }
        return out;
    }
}
