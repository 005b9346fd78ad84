/*
 * Stand-in for the fast-driver service (action "com.yunos.fastdriver.FastDriverService", package
 * "com.yunos.fastdriver"), a system app that can't be had here. It keeps every message it
 * receives, in order. Tests and the example bind it for that intent through Robolectric.
 */
package stubs;

import com.yunos.fastdriver.IFastDriverService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FastDriverService extends IFastDriverService.Stub {

    public final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public void sendEvent(String message) {
        messages.add(message);
    }
}
