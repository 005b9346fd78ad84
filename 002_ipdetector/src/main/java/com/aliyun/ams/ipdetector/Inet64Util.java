/*
 * Works out whether the device has IPv4, IPv6 or both, as a bit mask of IpStackType values.
 * detectIpStack first combines two UDP probes. Only when both succeed and the local check is on
 * does it scan the network interfaces, and an IPv4-only scan result then overrides the dual-stack
 * answer. The scan builds a mask per interface and picks the interface that matches the active
 * Wi-Fi or mobile network. Any Throwable during detection is logged, and the mask gathered so far
 * is returned.
 */
package com.aliyun.ams.ipdetector;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Utils of IP stack detection.
 */
public class Inet64Util {
    private final static String TAG = "ams.Inet64Util";

    static {
        try {
            // Loads the native library once, when the class is initialised; an Exception thrown
            // here is swallowed.
            System.loadLibrary("ipdetector");
        } catch (Exception e) {

        }
    }

    /**
     * Returns the mask of the interface that matches the active network. SocketException from the
     * interface enumeration propagates to detectIpStack, which catches it.
     */
    private static int getIpStackByLocalInterfaces(Context context) throws SocketException {
        // Keys are lower-cased display names kept in sorted order, so firstEntry and the prefix
        // search below go alphabetically.
        TreeMap<String, Integer> ipWithInterfaces = new TreeMap<String, Integer>();
        Enumeration<NetworkInterface> list = NetworkInterface.getNetworkInterfaces();
        for (NetworkInterface networkInterface : Collections.list(list)) {
            List<InterfaceAddress> interfaceAddresses = networkInterface.getInterfaceAddresses();
            if (!interfaceAddresses.isEmpty()) {
                int currentIpStackFlag = IpStackType.IP_STACK_UNKNOWN;
                String interfaceName = networkInterface.getDisplayName();
                LogUtils.i(TAG, "find NetworkInterface:" + interfaceName);
                for (InterfaceAddress interfaceAddress: networkInterface.getInterfaceAddresses()) {

                    InetAddress address = interfaceAddress.getAddress();
                    if (address instanceof Inet6Address) {
                        if (!filterAddress(address)) {
                            LogUtils.i(TAG, "Found IPv6 address:" + address.toString());
                            // Sets the IPv6 bit; further addresses on the same interface leave it
                            // unchanged.
                            if ((currentIpStackFlag & IpStackType.IPV6_ONLY) != IpStackType.IPV6_ONLY) {
                                currentIpStackFlag |= IpStackType.IPV6_ONLY;
                            }
                        }

                    } else if (address instanceof Inet4Address) {
                        // Loopback, link-local and wildcard addresses, plus any 192.168.43.x
                        // address, do not count as IPv4 connectivity.
                        if (!filterAddress(address) &&
                                // Ipv4 Hotpot local address.
                                !address.getHostAddress().startsWith("192.168.43.")
                                ) {
                            LogUtils.i(TAG, "Found IPv4 address:" + address.toString());
                            if ((currentIpStackFlag & IpStackType.IPV4_ONLY) != IpStackType.IPV4_ONLY) {
                                currentIpStackFlag |= IpStackType.IPV4_ONLY;
                            }
                        }
                    }
                }
                // Interfaces whose addresses were all filtered out are not stored.
                if (currentIpStackFlag != IpStackType.IP_STACK_UNKNOWN) {
                    ipWithInterfaces.put(interfaceName.toLowerCase(), currentIpStackFlag);
                }
            }
        }

        if (ipWithInterfaces.isEmpty()) {
            return IpStackType.IP_STACK_UNKNOWN;
        } else if (ipWithInterfaces.size() == 1) {
           // With exactly one usable interface, its mask is returned without checking the active
           // network type.
           return ipWithInterfaces.firstEntry().getValue();
        }

        // The name prefix is chosen from the active network type. If the network is neither Wi-Fi
        // nor mobile, nothing matches and the result stays unknown.
        String stack_interface_name = null;
        if (isWifi(context)) {
            stack_interface_name = "wlan";
        } else if (isMobile(context)) {
            stack_interface_name = "rmnet";
        }
        int current_stack = IpStackType.IP_STACK_UNKNOWN;
        if (stack_interface_name != null) {
            for (Map.Entry<String, Integer> entry : ipWithInterfaces.entrySet()) {
                // The first key in alphabetical order with the prefix wins, e.g. "wlan0" before
                // "wlan1".
                if (entry.getKey().startsWith(stack_interface_name)) {
                    current_stack = entry.getValue();
                    break;
                }
            }
        }

        // When the matched interface is IPv6-only and a "v4-wlan0" entry exists, its mask is ORed
        // in. For example, 2 | 1 gives 3 (dual stack).
        if (current_stack == IpStackType.IPV6_ONLY) {
            if (ipWithInterfaces.containsKey("v4-wlan0")) {
                current_stack |= ipWithInterfaces.remove("v4-wlan0");
            }
        }

        return current_stack;
    }

    /**
     * Local address check not in this method.
     */
    private static int getIpStackByUdpConnect() {
        // Each successful probe adds its bit: IPv4 alone gives 1, IPv6 alone gives 2, and both
        // give 3.
        int result = IpStackType.IP_STACK_UNKNOWN;
        if (UdpConnectType.testUdpConnectIpv4()) {
            result |= IpStackType.IPV4_ONLY;
        }
        if (UdpConnectType.testUdpConnectIpv6()) {
            result |= IpStackType.IPV6_ONLY;
        }
        return result;
    }

    /**
     * Detect IP stack.
     */
    public static int getIpStack(Context context) {
        return detectIpStack(context, true);
    }

    /**
     * IP stack detection with the local interface check.
     */
    public static int getIpStackCheckLocal(Context context) {
        // Passes true, so a dual-stack probe result is checked against the local interfaces.
        return detectIpStack(context, true);
    }

    private static int detectIpStack(Context context, boolean checkLocalAddressEnabled) {
        // Stays 0 if the UDP probing throws before it returns.
        int ipStack = IpStackType.IP_STACK_UNKNOWN;

        String detectType = null;
        try {
            detectType = "udp_connect";

            ipStack = getIpStackByUdpConnect();
            /**
             * Udp connect detect ip stack == {@link IpStackType#IP_DUAL_STACK}, may got an IPv4-Only local address.
             * So we need to search local interfaces for better result.
             */
            if (checkLocalAddressEnabled && ipStack == IpStackType.IP_DUAL_STACK) {
                int resultByLocalInterfaces = getIpStackByLocalInterfaces(context);
                // Only an IPv4-only scan replaces dual stack. An unknown, IPv6-only or dual result
                // from the scan leaves 3 in place.
                if (resultByLocalInterfaces == IpStackType.IPV4_ONLY) {
                    LogUtils.i(TAG, "startIpStackDetect ip stack: " + ipStack + ", new stack: " + resultByLocalInterfaces);
                    ipStack = resultByLocalInterfaces;
                }
            }

        } catch (Throwable e) {
            // If the interface scan throws, the dual-stack value from the probes is kept.
            LogUtils.e(TAG, "[detectIpStack]error.", e);
        }

        LogUtils.i(TAG, "detectIpStack ip stack: " + ipStack + ", detectType: " + detectType + "checkLocal: " + checkLocalAddressEnabled);

        return ipStack;
    }

    private static boolean filterAddress(InetAddress address) {
        // Returns true for loopback, link-local and wildcard addresses, which the scan ignores.
        return address.isLoopbackAddress() || address.isLinkLocalAddress() || address.isAnyLocalAddress();
    }
    private static boolean isWifi(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        // Returns false when there is no active network or its type is not Wi-Fi.
        return !(info == null || info.getType() != ConnectivityManager.TYPE_WIFI);
    }

    private static boolean isMobile(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        return !(info == null || info.getType() != ConnectivityManager.TYPE_MOBILE);
    }
}
