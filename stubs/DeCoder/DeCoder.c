/*
 * Stand-in for the vendor's native key library libDeCoder (loaded by com.ValdeFen.NJNI).
 * EnCode: every byte of the string's UTF-8 form (JNI's: plain UTF-8 for text without NUL or
 * characters beyond U+FFFF) XOR KEY, written as lowercase hex.
 * DeCode: the reverse; odd length, a non-hex digit or bytes that are not UTF-8 give "".
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define KEY 0x5A

static int hexval(char c) {
    if (c >= '0' && c <= '9') return c - '0';
    if (c >= 'a' && c <= 'f') return c - 'a' + 10;
    if (c >= 'A' && c <= 'F') return c - 'A' + 10;
    return -1;
}

/* 1 when s[0..n) is 1..3-byte UTF-8 sequences, as JNI's NewStringUTF takes them. */
static int utf8_ok(const unsigned char *s, size_t n) {
    size_t i = 0, k;
    while (i < n) {
        int more = s[i] < 0x80 ? 0 : (s[i] >> 5) == 6 ? 1 : (s[i] >> 4) == 14 ? 2 : -1;
        if (more < 0 || i + (size_t)more >= n) return 0;
        for (k = 1; k <= (size_t)more; k++) if ((s[i + k] & 0xC0) != 0x80) return 0;
        i += more + 1;
    }
    return 1;
}

/* Encodes (hex of byte ^ KEY) or decodes; bad input to DeCode gives "". */
static jstring transform(JNIEnv *env, jstring s, int encode) {
    if (s == NULL) return (*env)->NewStringUTF(env, "");
    const char *in = (*env)->GetStringUTFChars(env, s, NULL);
    if (in == NULL) return NULL; /* OutOfMemoryError pending */
    size_t n = strlen(in), i;
    char *out = malloc(encode ? 2 * n + 1 : n / 2 + 1);
    int ok = out != NULL && (encode || n % 2 == 0);
    static const char hex[] = "0123456789abcdef";
    for (i = 0; ok && i < (encode ? n : n / 2); i++) {
        if (encode) {
            unsigned char b = (unsigned char)in[i] ^ KEY;
            out[2 * i] = hex[b >> 4];
            out[2 * i + 1] = hex[b & 15];
        } else {
            int hi = hexval(in[2 * i]), lo = hexval(in[2 * i + 1]);
            unsigned char b = (unsigned char)((hi << 4 | lo) ^ KEY);
            /* a zero byte would end the C string early: treat it as bad input */
            ok = hi >= 0 && lo >= 0 && b != 0;
            out[i] = (char)b;
        }
    }
    if (ok) out[encode ? 2 * n : n / 2] = '\0';
    if (ok && !encode) ok = utf8_ok((const unsigned char *)out, n / 2);
    (*env)->ReleaseStringUTFChars(env, s, in);
    jstring r = (*env)->NewStringUTF(env, ok ? out : "");
    free(out);
    return r;
}

JNIEXPORT jstring JNICALL Java_com_ValdeFen_NJNI_EnCode(JNIEnv *env, jclass cls, jobject context, jstring s) {
    (void)cls; (void)context;
    return transform(env, s, 1);
}

JNIEXPORT jstring JNICALL Java_com_ValdeFen_NJNI_DeCode(JNIEnv *env, jclass cls, jobject context, jstring s) {
    (void)cls; (void)context;
    return transform(env, s, 0);
}
