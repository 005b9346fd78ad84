/*
 * The native library "ipdetector": UdpConnectType's UDP connect probes. A probe opens a UDP
 * socket of its family and connects it to the probe address, which only asks the kernel for a
 * route; no packet is sent. The address is a Java system property with a public default.
 */
#include <jni.h>
#include <string.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/socket.h>

#define PROBE_PORT 53

/* Copies System.getProperty(key, def) into out; empty when it can't be read. */
static void probe_address(JNIEnv *env, const char *key, const char *def, char *out, size_t len)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get,
            (*env)->NewStringUTF(env, key), (*env)->NewStringUTF(env, def));
    const char *chars = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;

    out[0] = '\0';
    if (chars) {
        strncpy(out, chars, len - 1);
        out[len - 1] = '\0';
        (*env)->ReleaseStringUTFChars(env, value, chars);
    }
}

/* True when a UDP socket of the family connects to the address; false for an address of
 * another family. */
static jboolean udp_connect(int family, const char *address)
{
    struct sockaddr_storage addr;
    socklen_t addr_len;
    void *target;

    memset(&addr, 0, sizeof addr);
    if (family == AF_INET) {
        struct sockaddr_in *in4 = (struct sockaddr_in *) &addr;
        in4->sin_family = AF_INET;
        in4->sin_port = htons(PROBE_PORT);
        target = &in4->sin_addr;
        addr_len = sizeof *in4;
    } else {
        struct sockaddr_in6 *in6 = (struct sockaddr_in6 *) &addr;
        in6->sin6_family = AF_INET6;
        in6->sin6_port = htons(PROBE_PORT);
        target = &in6->sin6_addr;
        addr_len = sizeof *in6;
    }
    if (inet_pton(family, address, target) != 1) {
        return JNI_FALSE;
    }

    int fd = socket(family, SOCK_DGRAM, 0);
    if (fd < 0) {
        return JNI_FALSE;
    }
    int connected = connect(fd, (struct sockaddr *) &addr, addr_len) == 0;
    close(fd);
    return connected ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_aliyun_ams_ipdetector_UdpConnectType_testUdpConnectIpv4(JNIEnv *env, jclass clazz)
{
    char address[INET6_ADDRSTRLEN + 1];
    probe_address(env, "ipdetector.probe.ipv4", "223.5.5.5", address, sizeof address);
    return udp_connect(AF_INET, address);
}

JNIEXPORT jboolean JNICALL
Java_com_aliyun_ams_ipdetector_UdpConnectType_testUdpConnectIpv6(JNIEnv *env, jclass clazz)
{
    char address[INET6_ADDRSTRLEN + 1];
    probe_address(env, "ipdetector.probe.ipv6", "2400:3200::1", address, sizeof address);
    return udp_connect(AF_INET6, address);
}
