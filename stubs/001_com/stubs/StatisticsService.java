/*
 * Stand-in for the statistics service (action "TAService", package "com.taobao.statistic"),
 * another app that can't be had here. It keeps every message it receives, in order. Tests and
 * the example bind it for that intent through Robolectric.
 */
package stubs;

import com.aliyun.ams.ta.core.TAAPService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatisticsService extends TAAPService.Stub {

    public final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public void sendEvent(String message) {
        messages.add(message);
    }
}
