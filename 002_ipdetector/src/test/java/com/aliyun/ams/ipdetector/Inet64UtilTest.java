/*
 * Checks Inet64Util.getIpStack by pointing the native UDP probes, through system properties, at
 * loopback or unroutable addresses. A probe that connects sets its family's bit in the result and
 * one that cannot leaves it unset, so two failures give IP_STACK_UNKNOWN. After each test the
 * properties are cleared and logging is switched off, so the next test starts from the defaults.
 */
package com.aliyun.ams.ipdetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Inet64UtilTest {

    /**
     * Sets both addresses each time; giving a probe an address of the other family makes that
     * probe fail.
     */
    private static int probe(String ipv4, String ipv6) {
        System.setProperty("ipdetector.probe.ipv4", ipv4);
        System.setProperty("ipdetector.probe.ipv6", ipv6);
        Context context = RuntimeEnvironment.getApplication();
        return Inet64Util.getIpStack(context);
    }

    @After
    public void tearDown() {
        System.clearProperty("ipdetector.probe.ipv4");
        System.clearProperty("ipdetector.probe.ipv6");
        LogUtils.setLogEnabled(false);
    }

    /** Whether this machine's loopback interface has an address of IPv6 ("::1"). */
    private static boolean loopbackHasIpv6() throws Exception {
        NetworkInterface loopback = NetworkInterface.getByInetAddress(InetAddress.getByName("127.0.0.1"));
        for (InetAddress address : Collections.list(loopback.getInetAddresses())) {
            if (address instanceof Inet6Address) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loopbackProbesGiveTheirFamiliesBits() throws Exception {
        // Both probes get the IPv4 loopback: only the IPv4 one can connect, leaving just its bit
        // set.
        assertEquals(IpStackType.IPV4_ONLY, probe("127.0.0.1", "127.0.0.1"));
        // The IPv6 loopback connects only where this machine has one, so the expected value
        // follows loopbackHasIpv6.
        assertEquals(loopbackHasIpv6() ? IpStackType.IPV6_ONLY : IpStackType.IP_STACK_UNKNOWN, probe("::1", "::1"));
    }

    @Test
    public void probesThatCannotConnectLeaveTheirBitsUnset() {
        // Each probe is given the other family's loopback, so neither socket can connect.
        assertEquals(IpStackType.IP_STACK_UNKNOWN, probe("::1", "127.0.0.1"));
        // A link-local address without an interface has no route.
        assertEquals(IpStackType.IP_STACK_UNKNOWN, probe("::1", "fe80::1"));
    }

    @Test
    public void logsOnlyOnceEnabled() {
        ShadowLog.clear();
        probe("127.0.0.1", "127.0.0.1");
        // Logging is off by default, so a probe writes nothing under this tag.
        assertTrue(ShadowLog.getLogsForTag("IP_ams.Inet64Util").isEmpty());
        LogUtils.setLogEnabled(true);
        probe("127.0.0.1", "127.0.0.1");
        // Once logging is enabled, a single probe run writes exactly one line under this tag.
        assertEquals(1, ShadowLog.getLogsForTag("IP_ams.Inet64Util").size());
    }
}
