/*
 * Stand-in for the app's missing native library "encrypt" (ZSSecret.ens / ZSSecret.enjs).
 * The real request encryption is not available; this encodes the UTF-8 text as Base64,
 * a plain reversible encoding that the replacement server in stubs/server decodes.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static const char TABLE[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

static jstring base64(JNIEnv *env, jstring plain)
{
	const char *in = (*env)->GetStringUTFChars(env, plain, NULL);
	size_t len = strlen(in), o = 0;
	char *out = malloc(4 * ((len + 2) / 3) + 1);
	for (size_t i = 0; i < len; i += 3) {
		unsigned v = (unsigned char) in[i] << 16;
		if (i + 1 < len) v |= (unsigned char) in[i + 1] << 8;
		if (i + 2 < len) v |= (unsigned char) in[i + 2];
		out[o++] = TABLE[(v >> 18) & 63];
		out[o++] = TABLE[(v >> 12) & 63];
		out[o++] = i + 1 < len ? TABLE[(v >> 6) & 63] : '=';
		out[o++] = i + 2 < len ? TABLE[v & 63] : '=';
	}
	out[o] = 0;
	(*env)->ReleaseStringUTFChars(env, plain, in);
	jstring result = (*env)->NewStringUTF(env, out);
	free(out);
	return result;
}

JNIEXPORT jstring JNICALL Java_com_veldania_souyue_utils_ZSSecret_ens(JNIEnv *env, jclass cls, jstring plain)
{
	return base64(env, plain);
}

JNIEXPORT jstring JNICALL Java_com_veldania_souyue_utils_ZSSecret_enjs(JNIEnv *env, jclass cls, jstring plain)
{
	return base64(env, plain);
}
