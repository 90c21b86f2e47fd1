/* Stand-in for the app's librecorder (natives of me.belrinia.android.utils.VideoRecorder): NV21
 * frames of imageWidth x imageHeight and 16 bit mono 44100 Hz samples, written to an MP4 file
 * (H.264 + AAC) by Debian's ffmpeg when the recorder is closed. */
#include <jni.h>

#include "rawmux.h"

static rawmux mux = { PTHREAD_MUTEX_INITIALIZER, "", "", "", NULL, NULL, 480, 480, 44100, 1, 10, "mp4", 0, 0, 0, 0 };

JNIEXPORT jint JNICALL Java_me_belrinia_android_utils_VideoRecorder_InitRecorder(JNIEnv *env, jclass cls, jstring path,
		jint width, jint height, jlong audioBitRate, jlong timestamp) {
	const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
	mux.width = width;
	mux.height = height;
	int result = rawmux_open(&mux, chars);
	(*env)->ReleaseStringUTFChars(env, path, chars);
	return result;
}

JNIEXPORT jint JNICALL Java_me_belrinia_android_utils_VideoRecorder_RecordeVideo(JNIEnv *env, jclass cls, jbyteArray data, jlong timestamp) {
	jsize len = (*env)->GetArrayLength(env, data);
	jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
	rawmux_video(&mux, bytes, len, timestamp);
	(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
	return 0;
}

JNIEXPORT jint JNICALL Java_me_belrinia_android_utils_VideoRecorder_RecordeAudio(JNIEnv *env, jclass cls, jshortArray data, jlong count) {
	jsize len = (*env)->GetArrayLength(env, data);
	if (count > len) count = len;
	jshort *samples = (*env)->GetShortArrayElements(env, data, NULL);
	rawmux_audio(&mux, samples, (long) count * 2);
	(*env)->ReleaseShortArrayElements(env, data, samples, JNI_ABORT);
	return 0;
}

JNIEXPORT jint JNICALL Java_me_belrinia_android_utils_VideoRecorder_RecordeClose(JNIEnv *env, jclass cls) {
	return rawmux_close(&mux);
}
