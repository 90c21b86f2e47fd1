/* Stand-in for the app's libencoder (JNI side of me.belrinia.android.utils.VideoEncoder): the
 * ffmpeg command line it is given is run by Debian's ffmpeg program (FFMPEG_BIN, else ffmpeg on
 * the PATH), whose -progress output gives the encoded time. */
#include <jni.h>
#include <fcntl.h>
#include <spawn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>

extern char **environ;

#define SLOTS 8

typedef struct {
	int used;
	volatile int finished;
	volatile long long out_time_us;
} encoder_state;

static encoder_state states[SLOTS];
static jclass encoder_class;
static jfieldID context_field;
static jmethodID finished_method;

static encoder_state *state_of(JNIEnv *env, jobject self) {
	int handle = (*env)->GetIntField(env, self, context_field);
	return handle > 0 && handle <= SLOTS ? &states[handle - 1] : NULL;
}

/* Runs ffmpeg with args[1..] (args[0] is the program name of the command line), the encoded time
 * going to state; returns the exit status. */
static int run_ffmpeg(int argc, char **args, encoder_state *state) {
	const char *bin = getenv("FFMPEG_BIN") ? getenv("FFMPEG_BIN") : "ffmpeg";
	char *argv[argc + 10];
	int n = 0, i;
	argv[n++] = (char *) bin;
	argv[n++] = "-nostdin";
	argv[n++] = "-y";
	argv[n++] = "-hide_banner";
	argv[n++] = "-nostats";
	argv[n++] = "-loglevel";
	argv[n++] = "warning";
	argv[n++] = "-progress";
	argv[n++] = "pipe:1";
	for (i = 1; i < argc; i++)
		argv[n++] = args[i];
	argv[n] = NULL;

	int out[2];
	if (pipe(out) != 0)
		return -1;
	posix_spawn_file_actions_t actions;
	posix_spawn_file_actions_init(&actions);
	posix_spawn_file_actions_addopen(&actions, 0, "/dev/null", O_RDONLY, 0);
	posix_spawn_file_actions_adddup2(&actions, out[1], 1);
	posix_spawn_file_actions_addclose(&actions, out[0]);
	posix_spawn_file_actions_addclose(&actions, out[1]);
	pid_t pid;
	int spawned = posix_spawnp(&pid, bin, &actions, NULL, argv, environ);
	posix_spawn_file_actions_destroy(&actions);
	close(out[1]);
	if (spawned != 0) {
		close(out[0]);
		fprintf(stderr, "encoder: cannot run %s\n", bin);
		return -1;
	}
	FILE *progress = fdopen(out[0], "r");
	char line[256];
	while (fgets(line, sizeof line, progress)) {
		if (strncmp(line, "out_time_us=", 12) == 0 && line[12] != 'N' && line[12] != '-')
			state->out_time_us = atoll(line + 12);
	}
	fclose(progress);
	int status;
	while (waitpid(pid, &status, 0) < 0) {
	}
	return WIFEXITED(status) ? WEXITSTATUS(status) : 128 + WTERMSIG(status);
}

JNIEXPORT void JNICALL Java_me_belrinia_android_utils_VideoEncoder_native_1init(JNIEnv *env, jclass cls) {
	encoder_class = (jclass) (*env)->NewGlobalRef(env, cls);
	context_field = (*env)->GetFieldID(env, cls, "mNativeContext", "I");
	finished_method = (*env)->GetStaticMethodID(env, cls, "nativeExecFinished", "(I)V");
}

JNIEXPORT void JNICALL Java_me_belrinia_android_utils_VideoEncoder_native_1setup(JNIEnv *env, jobject self) {
	int i;
	for (i = 0; i < SLOTS; i++) {
		if (!states[i].used) {
			memset(&states[i], 0, sizeof states[i]);
			states[i].used = 1;
			(*env)->SetIntField(env, self, context_field, i + 1);
			return;
		}
	}
}

JNIEXPORT void JNICALL Java_me_belrinia_android_utils_VideoEncoder_release(JNIEnv *env, jobject self) {
	encoder_state *state = state_of(env, self);
	if (state) {
		state->out_time_us = 0;
		state->finished = 0;
	}
}

JNIEXPORT void JNICALL Java_me_belrinia_android_utils_VideoEncoder_native_1finalize(JNIEnv *env, jobject self) {
	encoder_state *state = state_of(env, self);
	if (state)
		state->used = 0;
	(*env)->SetIntField(env, self, context_field, 0);
}

JNIEXPORT jint JNICALL Java_me_belrinia_android_utils_VideoEncoder_Encoder(JNIEnv *env, jobject self, jobjectArray cmd) {
	encoder_state *state = state_of(env, self);
	int argc = (*env)->GetArrayLength(env, cmd), i;
	char **args = calloc(argc + 1, sizeof(char *));
	for (i = 0; i < argc; i++) {
		jstring arg = (jstring) (*env)->GetObjectArrayElement(env, cmd, i);
		const char *chars = arg ? (*env)->GetStringUTFChars(env, arg, NULL) : NULL;
		args[i] = strdup(chars ? chars : "");
		if (chars)
			(*env)->ReleaseStringUTFChars(env, arg, chars);
	}
	encoder_state scratch = { 1, 0, 0 };
	if (!state)
		state = &scratch;
	state->finished = 0;
	state->out_time_us = 0;
	int result = argc > 0 ? run_ffmpeg(argc, args, state) : -1;
	state->finished = 1;
	for (i = 0; i < argc; i++)
		free(args[i]);
	free(args);
	(*env)->CallStaticVoidMethod(env, encoder_class, finished_method, result);
	return result;
}

/* Percent of durationMs encoded so far; 100 once the run has ended. */
JNIEXPORT jint JNICALL Java_me_belrinia_android_utils_VideoEncoder_EncoderProgress(JNIEnv *env, jobject self, jint durationMs) {
	encoder_state *state = state_of(env, self);
	if (!state)
		return 0;
	if (state->finished)
		return 100;
	if (durationMs <= 0)
		return 0;
	long long percent = state->out_time_us / 1000 * 100 / durationMs;
	return percent > 100 ? 100 : (jint) percent;
}
