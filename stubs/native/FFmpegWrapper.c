/* Stand-in for the app's libFFmpegWrapper (JNI muxer of me.belrinia.android.recorder.FFmpegWrapper):
 * the packets it is given are raw NV21 frames (isVideo 1) and 16 bit PCM (isVideo 0), encoded and
 * muxed by Debian's ffmpeg when the context is finalized. */
#include <jni.h>
#include <string.h>

#include "rawmux.h"

static rawmux mux = { PTHREAD_MUTEX_INITIALIZER, "", "", "", NULL, NULL, 720, 480, 44100, 1, 10, "hls", 0, 0, 0, 0 };

static int int_field(JNIEnv *env, jobject obj, jclass cls, const char *name) {
	return (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, cls, name, "I"));
}

JNIEXPORT void JNICALL Java_me_belrinia_android_recorder_FFmpegWrapper_setAVOptions(JNIEnv *env, jobject self, jobject options) {
	jclass cls = (*env)->GetObjectClass(env, options);
	pthread_mutex_lock(&mux.lock);
	mux.width = int_field(env, options, cls, "videoWidth");
	mux.height = int_field(env, options, cls, "videoHeight");
	mux.rate = int_field(env, options, cls, "audioSampleRate");
	mux.channels = int_field(env, options, cls, "numAudioChannels");
	mux.segment_sec = int_field(env, options, cls, "hlsSegmentDurationSec");
	jstring format = (jstring) (*env)->GetObjectField(env, options,
			(*env)->GetFieldID(env, cls, "outputFormatName", "Ljava/lang/String;"));
	if (format) {
		const char *chars = (*env)->GetStringUTFChars(env, format, NULL);
		snprintf(mux.format, sizeof mux.format, "%s", chars);
		(*env)->ReleaseStringUTFChars(env, format, chars);
	}
	pthread_mutex_unlock(&mux.lock);
}

JNIEXPORT void JNICALL Java_me_belrinia_android_recorder_FFmpegWrapper_prepareAVFormatContext(JNIEnv *env, jobject self, jstring path) {
	const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
	rawmux_open(&mux, chars);
	(*env)->ReleaseStringUTFChars(env, path, chars);
}

JNIEXPORT void JNICALL Java_me_belrinia_android_recorder_FFmpegWrapper_writeAVPacketFromEncodedData(JNIEnv *env, jobject self,
		jobject buffer, jint offset, jint size, jint pts, jint isVideo, jlong timeoffset) {
	const char *data = (const char *) (*env)->GetDirectBufferAddress(env, buffer);
	if (!data) return;
	if (isVideo)
		rawmux_video(&mux, data + offset, size, (long long) pts + timeoffset);
	else
		rawmux_audio(&mux, data + offset, size);
}

JNIEXPORT void JNICALL Java_me_belrinia_android_recorder_FFmpegWrapper_finalizeAVFormatContext(JNIEnv *env, jobject self) {
	rawmux_close(&mux);
}
