/*
 * WORKING REPLACEMENT for the maker's native libCPlusPlus.so (not obtainable), built from
 * com.lh.cn.NdlhAPICreatorbase's two native declarations only.
 *
 * STAND-IN ENCODING, NOT ENCRYPTION: there is no key. It decodes nothing of the maker's; the
 * channel config asset and the stand-in channel server use this same encoding.
 *   encrypt(s): the ASCII bytes of standard Base64 (alphabet A-Z a-z 0-9 + /, '=' padding, no line
 *               breaks) of the UTF-8 bytes of s.
 *   decrypt(t): the bytes Base64-decoded from t; whitespace in t is skipped. Any other character
 *               outside the alphabet, or a length that is not whole groups of 4, gives an empty array.
 *   A null or empty argument gives an empty array.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

static jbyteArray toArray(JNIEnv *env, const unsigned char *buf, jsize len) {
    jbyteArray out = (*env)->NewByteArray(env, len);
    if (out != NULL && len > 0) {
        (*env)->SetByteArrayRegion(env, out, 0, len, (const jbyte *) buf);
    }
    return out;
}

/* The UTF-8 bytes of a Java string (String.getBytes("UTF-8")), so characters outside the BMP are
 * encoded as real UTF-8 and not as JNI's modified UTF-8. */
static jbyteArray utf8Bytes(JNIEnv *env, jstring s) {
    jclass cls = (*env)->GetObjectClass(env, s);
    jmethodID getBytes = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
    jstring charset = (*env)->NewStringUTF(env, "UTF-8");
    return (jbyteArray) (*env)->CallObjectMethod(env, s, getBytes, charset);
}

JNIEXPORT jbyteArray JNICALL Java_com_lh_cn_NdlhAPICreatorbase_encrypt(JNIEnv *env, jclass cls, jstring s) {
    if (s == NULL) {
        return toArray(env, NULL, 0);
    }
    jbyteArray raw = utf8Bytes(env, s);
    if (raw == NULL) {
        return NULL; /* an exception is pending */
    }
    jsize n = (*env)->GetArrayLength(env, raw);
    jbyte *in = (*env)->GetByteArrayElements(env, raw, NULL);
    jsize outLen = (n + 2) / 3 * 4;
    unsigned char *out = malloc(outLen + 1);
    jsize o = 0;
    for (jsize i = 0; i < n; i += 3) {
        unsigned int v = (unsigned char) in[i] << 16;
        if (i + 1 < n) v |= (unsigned char) in[i + 1] << 8;
        if (i + 2 < n) v |= (unsigned char) in[i + 2];
        out[o++] = B64[(v >> 18) & 63];
        out[o++] = B64[(v >> 12) & 63];
        out[o++] = i + 1 < n ? B64[(v >> 6) & 63] : '=';
        out[o++] = i + 2 < n ? B64[v & 63] : '=';
    }
    (*env)->ReleaseByteArrayElements(env, raw, in, JNI_ABORT);
    jbyteArray result = toArray(env, out, outLen);
    free(out);
    return result;
}

static int value(int c) {
    const char *p = c ? strchr(B64, c) : NULL;
    return p ? (int) (p - B64) : -1;
}

JNIEXPORT jbyteArray JNICALL Java_com_lh_cn_NdlhAPICreatorbase_decrypt(JNIEnv *env, jclass cls, jstring t) {
    if (t == NULL) {
        return toArray(env, NULL, 0);
    }
    /* Base64 text is ASCII, so JNI's modified UTF-8 reads it byte for byte; any other character
     * is simply not in the alphabet. */
    const char *in = (*env)->GetStringUTFChars(env, t, NULL);
    if (in == NULL) {
        return NULL;
    }
    size_t n = strlen(in);
    unsigned char *out = malloc(n / 4 * 3 + 3);
    int group[4];
    int g = 0, pad = 0, bad = 0;
    jsize o = 0;
    for (size_t i = 0; i < n && !bad; i++) {
        int c = (unsigned char) in[i];
        if (c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == '\f' || c == '\v') {
            continue;
        }
        if (c == '=') {
            /* padding only in the last two places of a group */
            if (g < 2) bad = 1;
            group[g++] = 0;
            pad++;
        } else {
            int v = value(c);
            if (v < 0 || pad > 0) bad = 1;
            group[g++] = v;
        }
        if (g == 4) {
            unsigned int v = (group[0] << 18) | (group[1] << 12) | (group[2] << 6) | group[3];
            out[o++] = (v >> 16) & 255;
            if (pad < 2) out[o++] = (v >> 8) & 255;
            if (pad < 1) out[o++] = v & 255;
            g = 0;
            if (pad > 0) pad = 3; /* nothing may follow a padded group */
        }
    }
    (*env)->ReleaseStringUTFChars(env, t, in);
    jbyteArray result = toArray(env, out, (bad || g != 0) ? 0 : o);
    free(out);
    return result;
}
