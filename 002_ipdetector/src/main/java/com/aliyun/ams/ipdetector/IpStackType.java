/*
 * Bit flags: dual stack is IPv4 ORed with IPv6.
 */
package com.aliyun.ams.ipdetector;

public interface IpStackType {
    int IP_STACK_UNKNOWN = 0;
    int IPV4_ONLY = 1;
    int IPV6_ONLY = 2;
    int IP_DUAL_STACK = 3;
}
