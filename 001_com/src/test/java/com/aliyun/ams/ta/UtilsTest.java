/*
 * Checks two helpers. One converts a map to Properties, dropping entries with null values and
 * giving null for a null map. The other is the logger's rule for which log types print under the
 * dev and debug flags.
 */
package com.aliyun.ams.ta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.aliyun.ams.ta.core.TALogger;
import com.aliyun.ams.ta.utils.PropertiesUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void mapToPropertiesSkipsNullValues() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("a", "1");
        map.put("b", null);
        Properties properties = PropertiesUtils.convertMapToProperties(map);
        assertEquals(1, properties.size());
        assertEquals("1", properties.getProperty("a"));
        assertNull(PropertiesUtils.convertMapToProperties(null));
    }

    /**
     * Logs once with text and once with empty text under the given flags, then counts the lines
     * under "tag". A count of 1 means the text line printed and the empty one did not.
     */
    private static int logged(int type, boolean dev, boolean debug) {
        TALogger.setDev(dev);
        TALogger.setDebug(debug);
        ShadowLog.clear();
        TALogger.d(type, "tag", "text");
        TALogger.d(type, "tag", "");
        return ShadowLog.getLogsForTag("tag").size();
    }

    @Test
    public void loggerTypesFollowDevAndDebug() {
        // Debug lines print when either flag is on, dev lines only with dev on, and type 0 prints
        // even with both flags off.
        assertEquals(0, logged(TALogger.LOG_TYPE_DEBUG, false, false));
        assertEquals(1, logged(TALogger.LOG_TYPE_DEBUG, false, true));
        assertEquals(1, logged(TALogger.LOG_TYPE_DEBUG, true, false));
        assertEquals(0, logged(TALogger.LOG_TYPE_DEV, false, true));
        assertEquals(1, logged(TALogger.LOG_TYPE_DEV, true, false));
        assertEquals(1, logged(0, false, false));
    }
}
