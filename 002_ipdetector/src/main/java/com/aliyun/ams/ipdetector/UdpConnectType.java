package com.aliyun.ams.ipdetector;

/**
 * UDP connect probes, implemented by the native library "ipdetector" that Inet64Util loads. A
 * probe opens a UDP socket of its family and connects it to the probe address: that only asks
 * the kernel for a route and sends no packet. True when the connect succeeds.
 *
 * The probe addresses are the system properties {@code ipdetector.probe.ipv4} (default
 * 223.5.5.5) and {@code ipdetector.probe.ipv6} (default 2400:3200::1), port 53.
 */
public class UdpConnectType {

    public static native boolean testUdpConnectIpv4();

    public static native boolean testUdpConnectIpv6();
}
