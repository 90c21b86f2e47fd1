/* Stand-in for the app's libffmpeg, loaded before librecorder/libFFmpegWrapper/libencoder: the ffmpeg work is done by Debian's ffmpeg, run by those libraries. */
