/*
 * Checks that an uncaught exception is reported to the statistics service and then passed to the
 * handler that was the default before the tracker started. The test installs a recording handler
 * before Harness.start, so that handler is the one the crash handling must chain to. The JVM's own
 * handler is restored in the finally block, so later code is not left with the recorder.
 */
package com.aliyun.ams.ta;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void crashReachesTheServiceThenThePreviousHandler() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> passedOn = new ArrayList<Throwable>();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                passedOn.add(ex);
            }
        });
        try {
            Harness.start(true);
            TA.getInstance().getTracker("key1").pageEnter("Main");
            Harness.received();

            Throwable crash = new IllegalStateException("boom");
            // Calls whatever is now the default handler directly, instead of throwing on a real
            // thread, so the report and the hand-off both happen on this thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            List<JSONObject> got = Harness.received();
            assertEquals(1, got.size());
            assertEquals(16, got.get(0).getInt("_taap_mnk"));
            // The crash arrives in "_d1" as Base64 text of the Java-serialised exception, so it is
            // decoded and deserialised to check its message.
            byte[] copy = Base64.decode(got.get(0).getString("_d1"), Base64.DEFAULT);
            Exception report = (Exception) new ObjectInputStream(new ByteArrayInputStream(copy)).readObject();
            assertEquals("boom", report.getMessage());
            // The very same Throwable, not a copy, must reach the earlier handler, and exactly
            // once.
            assertEquals(Collections.singletonList(crash), passedOn);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
