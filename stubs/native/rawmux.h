/* Stand-in for the app's native ffmpeg muxing: raw frames and samples are kept in temporary
 * files beside the output and handed to Debian's ffmpeg (a process) when the output is closed. */
#ifndef RAWMUX_H
#define RAWMUX_H

#include <pthread.h>
#include <stdio.h>

typedef struct {
	pthread_mutex_t lock;
	char out[4096], vpath[4200], apath[4200];
	FILE *v, *a;
	int width, height, rate, channels, segment_sec;
	char format[64];
	long frames, samples_bytes;
	long long first_pts, last_pts;
} rawmux;

/* rawmux_open starts an output (width/height/rate/channels/format set before); rawmux_video takes
 * one NV21 frame of width x height with its pts in ms; rawmux_audio takes 16 bit little-endian
 * PCM; rawmux_close encodes what was written into the output and returns ffmpeg's exit status
 * (-1 if there was nothing). Included by recorder.c and FFmpegWrapper.c. */

#include <spawn.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>

extern char **environ;

static int rawmux_open(rawmux *m, const char *out) {
	pthread_mutex_lock(&m->lock);
	if (m->v) fclose(m->v);
	if (m->a) fclose(m->a);
	snprintf(m->out, sizeof m->out, "%s", out);
	snprintf(m->vpath, sizeof m->vpath, "%s.video.raw", out);
	snprintf(m->apath, sizeof m->apath, "%s.audio.raw", out);
	m->v = fopen(m->vpath, "wb");
	m->a = fopen(m->apath, "wb");
	m->frames = m->samples_bytes = 0;
	m->first_pts = m->last_pts = 0;
	int ok = m->v && m->a;
	pthread_mutex_unlock(&m->lock);
	return ok ? 0 : -1;
}

static void rawmux_video(rawmux *m, const void *data, long len, long long pts) {
	long frame = (long) m->width * m->height * 3 / 2;
	pthread_mutex_lock(&m->lock);
	if (m->v && frame > 0 && len >= frame) {
		fwrite(data, 1, frame, m->v);
		if (m->frames++ == 0) m->first_pts = pts;
		m->last_pts = pts;
	}
	pthread_mutex_unlock(&m->lock);
}

static void rawmux_audio(rawmux *m, const void *data, long len) {
	pthread_mutex_lock(&m->lock);
	if (m->a && len > 0) {
		fwrite(data, 1, len, m->a);
		m->samples_bytes += len;
	}
	pthread_mutex_unlock(&m->lock);
}

static int run(char *const argv[]) {
	pid_t pid;
	int status;
	if (posix_spawnp(&pid, argv[0], NULL, NULL, argv, environ) != 0) return -1;
	while (waitpid(pid, &status, 0) < 0) {
	}
	return WIFEXITED(status) ? WEXITSTATUS(status) : -1;
}

static int rawmux_close(rawmux *m) {
	int result = -1;
	pthread_mutex_lock(&m->lock);
	if (m->v) {
		fclose(m->v);
		fclose(m->a);
		m->v = m->a = NULL;
		if (m->frames > 0) {
			char size[32], fps[32], rate[16], channels[8], anull[64], hls[16];
			double span = (double) (m->last_pts - m->first_pts);
			snprintf(size, sizeof size, "%dx%d", m->width, m->height);
			snprintf(fps, sizeof fps, "%.3f", m->frames > 1 && span > 0 ? (m->frames - 1) * 1000.0 / span : 15.0);
			snprintf(rate, sizeof rate, "%d", m->rate);
			snprintf(channels, sizeof channels, "%d", m->channels);
			snprintf(anull, sizeof anull, "anullsrc=r=%d:cl=%s", m->rate, m->channels == 2 ? "stereo" : "mono");
			snprintf(hls, sizeof hls, "%d", m->segment_sec);
			char *argv[48];
			int n = 0;
			argv[n++] = "ffmpeg"; argv[n++] = "-y"; argv[n++] = "-v"; argv[n++] = "error";
			argv[n++] = "-f"; argv[n++] = "rawvideo"; argv[n++] = "-pix_fmt"; argv[n++] = "nv21";
			argv[n++] = "-s"; argv[n++] = size; argv[n++] = "-framerate"; argv[n++] = fps;
			argv[n++] = "-i"; argv[n++] = m->vpath;
			if (m->samples_bytes > 0) {
				argv[n++] = "-f"; argv[n++] = "s16le"; argv[n++] = "-ar"; argv[n++] = rate;
				argv[n++] = "-ac"; argv[n++] = channels; argv[n++] = "-i"; argv[n++] = m->apath;
			} else {
				/* a silent track, so every part has the same streams */
				argv[n++] = "-f"; argv[n++] = "lavfi"; argv[n++] = "-i"; argv[n++] = anull;
				argv[n++] = "-shortest";
			}
			argv[n++] = "-c:v"; argv[n++] = "libx264"; argv[n++] = "-preset"; argv[n++] = "veryfast";
			argv[n++] = "-pix_fmt"; argv[n++] = "yuv420p";
			argv[n++] = "-c:a"; argv[n++] = "aac"; argv[n++] = "-ar"; argv[n++] = rate;
			if (strcmp(m->format, "hls") == 0) {
				argv[n++] = "-hls_time"; argv[n++] = hls;
			}
			argv[n++] = "-f"; argv[n++] = m->format;
			argv[n++] = m->out;
			argv[n] = NULL;
			result = run(argv);
		}
		unlink(m->vpath);
		unlink(m->apath);
	}
	pthread_mutex_unlock(&m->lock);
	return result;
}

#endif

