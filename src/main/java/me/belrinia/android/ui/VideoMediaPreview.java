/*
 * An Android screen where the user previews a recorded clip with a theme overlay, an extra audio
 * track and a mute switch, then exports the final video with ffmpeg and saves an upload record.
 * onCreate picks up the media object, derives the file paths from it and wires the views, and the
 * last step starts a task that loads the themes. Each theme tap or mute change goes through
 * playPreview, which rebuilds an ffplay argument list from the current overlay, logo, audio and
 * mute state. Pressing next queues MSG_START_ENCODE on the handler. startFinalEncode builds the
 * matching ffmpeg command and runs the encode task, and onEncodeDone copies the result to the
 * gallery, writes a cover frame and the record, and opens the publish screen. Many public static
 * accessors take an instance so that code outside the class can read and change its private
 * fields.
 */
package me.belrinia.android.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import me.belrinia.android.BaseService;
import com.google.gson.Gson;

import me.belrinia.android.R;
import me.belrinia.android.domain.UploadInfo;
import me.belrinia.android.domain.UploadInfoList;
import me.belrinia.android.utils.VideoEncoder;
import me.belrinia.android.video.MediaObject;
import me.belrinia.android.video.POThemeSingle;
import me.belrinia.android.widget.SquareRelativeLayout;
import me.belrinia.android.widget.ThemeGroupLayout;
import me.belrinia.android.widget.ThemeView;

import tv.danmaku.ijk.media.widget.MediaController;
import tv.danmaku.ijk.media.widget.VideoView;

import unnamed.UploadInfoDao;
import unnamed.PreviewClickListener;
import unnamed.PreviewHandler;
import unnamed.FfmpegTaskListener;
import unnamed.EncodeFinishedHandler;
import unnamed.PreviewThemeLoadTask;
import unnamed.ExitConfirmListener;
import unnamed.ProgressTask;
import unnamed.DeviceUtils;
import unnamed.FileUtils;
import unnamed.ImageUtils;
import unnamed.AppUtils;
import unnamed.ToastUtil;
import unnamed.MediaObjectUtils;
import unnamed.UiUtils;
import unnamed.OnEncodeFinishedListener;
import unnamed.MediaSession;

//编辑页面
@SuppressLint("HandlerLeak")
public class VideoMediaPreview extends VideoMediaRecorderBase implements View.OnClickListener {
	private static final String TAG = VideoMediaPreview.class.getSimpleName();

	/**
	 * Set only here and never read in the code shown.
	 */
	private static int previewMode = 1;

	private SquareRelativeLayout previewContainer;
	private RelativeLayout rootLayout;
	private View bufferingIndicator;
	private VideoView videoPlayer;
	private MediaController mediaController;
	private TextView backButton, publishButton, titleView;
	private CheckBox muteCheckBox;
	private TextView audioButton;
	private ThemeGroupLayout themeGroupFirst, themeGroupSecond; //主题列表视图
	private ArrayList<POThemeSingle> themeList; //主题列表
	private ArrayList<POThemeSingle> filterList;
	private POThemeSingle selectedTheme; //当前主题对象

	/**
	 * tempVideoPath is the input to both the preview and the final encode, and videoPath is the
	 * ffmpeg output that the gallery copy, the cover frame and the upload record all use.
	 */
	private String overlayPath, extraInputPath, audioPath, tempVideoPath, videoPath, tempPath, commonDirPath;
	private String coverPath, outputPath;
	private File themeDir; //本地主题 路径
	private View coverLayer;

	private int progress = 0;
	/**
	 * prepareExit sets this and onEncodeDone clears it. While it is set, loadThemes starts no new
	 * theme load task.
	 */
	private boolean isBusy;

	/**
	 * Message codes for the handler. prepareExit removes all three from the queue before it sends
	 * a single start message.
	 */
	public static final int MSG_START_ENCODE = 100;
	public static final int MSG_ENCODE_PROGRESS = 101;
	public static final int MSG_ENCODE_DONE = 102;

	private MediaObject mediaObject;
	private int videoDuration;		//视频时长
	private int thumbMargin;		//边缘
	private String logoPath, encodeArgs[];
	private View themePanelA, themePanelB;  //主题列表视图

	private boolean fromDraft = false;
	/**
	 * startFinalEncode resets this to false just before it runs the encode task. Other code
	 * changes it through setEncoding.
	 */
	private boolean isEncoding = false;

	/**
	 * Public static accessors like this one expose private fields and methods of a given instance
	 * to code outside the class.
	 */
	public static void setEncoding(VideoMediaPreview object, boolean isEncoding) {
		object.isEncoding = isEncoding;
	}

	public static boolean isEncodingFor(VideoMediaPreview object) {
		return object.isEncoding;
	}

	public static void setLogoPath(VideoMediaPreview object, String logoPath) {
		object.logoPath = logoPath;
	}

	public static String getLogoPath(VideoMediaPreview object) {
		return object.logoPath;
	}

	public static Handler getHandler(VideoMediaPreview object) {
		return object.handler;
	}

	public static void setAudioPath(VideoMediaPreview object, String audioPath) {
		object.audioPath = audioPath;
	}

	public static ArrayList<POThemeSingle> getThemeList(VideoMediaPreview object) {
		return object.themeList;
	}

	public static void setThemeList(VideoMediaPreview object, ArrayList<POThemeSingle> list) {
		object.themeList = list;
	}

	public static ArrayList<POThemeSingle> getFilterList(VideoMediaPreview object) {
		return object.filterList;
	}

	public static void setFilterList(VideoMediaPreview object, ArrayList<POThemeSingle> list) {
		object.filterList = list;
	}

	public static ThemeGroupLayout getFirstThemeGroup(VideoMediaPreview object) {
		return object.themeGroupFirst;
	}

	public static ThemeGroupLayout getSecondThemeGroup(VideoMediaPreview object) {
		return object.themeGroupSecond;
	}

	/**
	 * Adds a theme view to any group. createThemeViewFor below always targets the first group.
	 */
	public static ThemeView createThemeViewIn(VideoMediaPreview object, ThemeGroupLayout group, POThemeSingle theme, int index) {
		return object.addThemeView(group, theme, index);
	}

	public static ThemeView createThemeViewFor(VideoMediaPreview object, POThemeSingle theme, int index) {
		return object.addThemeToFirstGroup(theme, index);
	}

	public static POThemeSingle getSelectedTheme(VideoMediaPreview object) {
		return object.selectedTheme;
	}

	public static void setSelectedTheme(VideoMediaPreview object, POThemeSingle theme) {
		object.selectedTheme = theme;
	}

	public static File getThemeDir(VideoMediaPreview object) {
		return object.themeDir;
	}

	private ThemeView addThemeToFirstGroup(POThemeSingle theme, int index) {
		return addThemeView(themeGroupFirst, theme, index);
	}

	/**
	 * The icon comes from the resource id when it is positive, otherwise from the icon path when
	 * that is not blank, and otherwise no icon is set. The view's tag holds its theme, so a
	 * listener can read back which theme was tapped. Every view gets the same left margin,
	 * thumbMargin. An index of -1 appends the view, and any other value inserts it at that
	 * position in the group.
	 */
	private ThemeView addThemeView(ThemeGroupLayout group, POThemeSingle theme, int index) {
		ThemeView result = new ThemeView(this, theme);
		if (theme.themeIconResource > 0) {
			result.getIcon().setImageResource(theme.themeIconResource);
		} else if(!AppUtils.isBlank(theme.themeIcon)) {
			result.getIcon().setImagePath(theme.themeIcon);
		}
		result.setOnClickListener(clickListener);
		result.setTag(theme);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = thumbMargin;
		if (index == -1) {
			group.addThemeView(result, params); //add theme
		} else {
			group.addThemeView(result, index, params);
		}
		return result;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The path is stored only when the save succeeds. onCreate reads this key back when no
		// media object came from the session or from a draft.
		if (mediaObject != null && MediaObjectUtils.saveMediaObject(mediaObject)) {
			outState.putString("MediaObject", mediaObject.getObjectFilePath());
		}
		super.onSaveInstanceState(outState);
	}

	public static void setOutputPath(VideoMediaPreview object, String outputPath) {
		object.outputPath = outputPath;
	}

	public static String getExtraInputPath(VideoMediaPreview object) {
		return object.extraInputPath;
	}

	public static void setExtraInputPath(VideoMediaPreview object, String extraInputPath) {
		object.extraInputPath = extraInputPath;
	}

	public static void setOverlayPath(VideoMediaPreview object, String overlayPath) {
		object.overlayPath = overlayPath;
	}

	public static String getOverlayPath(VideoMediaPreview object) {
		return object.overlayPath;
	}

	public static void setTempPath(VideoMediaPreview object, String tempPath) {
		object.tempPath = tempPath;
	}

	public static MediaObject getMediaObject(VideoMediaPreview object) {
		return object.mediaObject;
	}

	public static int getVideoDuration(VideoMediaPreview object) {
		return object.videoDuration;
	}

	private boolean isVideoPlaying() {
		return videoPlayer.isPlaying();
	}

	private void hideCoverView() {
		if (coverLayer != null) {
			coverLayer.setVisibility(View.GONE);
		}
	}

	public static void hideCoverFor(VideoMediaPreview object) {
		object.hideCoverView();
	}

	private void generateCoverAndPublish(int isDraft) {
		Log.d(TAG, "mMediaObject.getDuration() = " + mediaObject.getDuration());
		// The cover is the frame at half the duration. For example, a duration of 10000 asks for
		// the frame at 5000. It is written to coverPath, which is the video path with .jpg in
		// place of .mp4.
		Bitmap cover = ImageUtils.extractVideoFrame(videoPath, mediaObject.getDuration() / 2);
		ImageUtils.saveBitmap(cover, coverPath);
		saveAndNavigate(isDraft);
	}

	private void saveAndNavigate(final int isDraft) {
		// The record has fixed defaults: not uploaded, zero user and board ids, empty text and tag
		// fields, and all share and private flags at 0. file_time holds the duration rounded to
		// seconds and file_video_time holds the raw duration.
		UploadInfo uploadInfo = new UploadInfo();
		uploadInfo.setFile_image_original(coverPath);
		uploadInfo.setFile_image_path(coverPath);
		uploadInfo.setFile_format("mp4");
		uploadInfo.setFile_video_path(videoPath);
		uploadInfo.setFile_video_obj(mediaObject.getObjectFilePath());
		uploadInfo.setFile_time(AppUtils.roundMillisToSeconds(mediaObject.getDuration()));
		uploadInfo.setFile_video_time(mediaObject.getDuration());
		uploadInfo.setFile_isupload(0);
		uploadInfo.setUser_id(0L);
		uploadInfo.setBoard_id(0L);
		uploadInfo.setBoard_name("");
		uploadInfo.setRaw_text("");
		uploadInfo.setAt_uid("");
		uploadInfo.setTags("");
		uploadInfo.setIs_private(0);
		uploadInfo.setShare_qq(0);
		uploadInfo.setShare_wb(0);
		uploadInfo.setShare_wx(0);
		uploadInfo.setIs_draft(isDraft);
		new UploadInfoDao(this).save(uploadInfo);
		Log.d(TAG, "mMediaObject.getDuration() 2= " + mediaObject.getDuration());
		if (mediaObject != null)
			MediaObjectUtils.saveMediaObject(mediaObject);
		Log.d(TAG, "mMediaObject.getDuration() 3= " + mediaObject.getDuration());

		// A value of 0 opens the publish screen with the cover path and closes this screen. Any
		// other value closes both the recorder screen, found by its registered name, and this one.
		if (isDraft == 0) {
			Log.d(TAG, "mMediaObject.getDuration() 4= " + mediaObject.getDuration());
			Intent intent = new Intent(this, ActivityPublish.class);
			intent.putExtra("imagePath", coverPath);
			startActivity(intent);
			finish();
			Log.d(TAG, "mMediaObject.getDuration() 5= " + mediaObject.getDuration());
		} else {
			BaseService.findActivity(VideoMediaRecorder.class.getSimpleName()).finish();
			finish();
		}
	}

	//初始化主题编辑 参数
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The media object comes from the session first. A draft row replaces it when the intent
		// says fromDraft, and the saved state is used only if there is still none.
		super.onCreate(savedInstanceState);
		// Registers this activity under TAG so it can be looked up later by name, as
		// saveAndNavigate does for the recorder screen.
		BaseService.pushActivity(this, TAG);
		setContentView(R.layout.activity_video_preview);

		//获取传递的 mediaObject
		mediaObject = MediaSession.getCurrent();
		fromDraft = getIntent().getBooleanExtra("fromDraft", false);
		// Back from the publish screen: the recording is the one of that screen's row (imagePath).
		if (fromDraft) {
			// Looks up the stored rows by the cover image path passed in the intent. Only the
			// first row's serialized media object is restored, and an empty result keeps the
			// session's object.
			UploadInfoList rows = new Gson().fromJson(new UploadInfoDao(this).getJsonByImage(getIntent().getStringExtra("imagePath")), UploadInfoList.class);
			if (rows.getInfo().size() > 0)
				mediaObject = MediaObjectUtils.restoreMediaObject(rows.getInfo().get(0).getFile_video_obj());
		}
		if (mediaObject == null && savedInstanceState != null && savedInstanceState.containsKey("MediaObject")) {
			mediaObject = MediaObjectUtils.restoreMediaObject(savedInstanceState.getString("MediaObject"));
		}

		// Without a media object the screen shows a message and closes. Returning here keeps
		// initPaths from using the null object.
		if (mediaObject == null) {
			Toast.makeText(this, R.string.media_object_error, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// Keeps the screen on while the preview plays and the export runs.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initPaths();
		initViews();
	}

	private void initPaths() {
		// Themes live in the app's external files folder when external storage is mounted and not
		// removable. Otherwise they go in the internal cache folder.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && !isStorageRemovable()) {
			//本地路径
			themeDir = getExternalFilesDir("Theme");
		} else {
			themeDir = new File(this.getCacheDir(), "Theme");
		}
		// Left margin between theme thumbnails, 8 dp converted to pixels.
		thumbMargin = AppUtils.dpToPx(this, 8.0f);
		//视频总时长
		videoDuration = mediaObject.getDuration();

		//编辑视频的路径
		videoPath = mediaObject.getOutputVideoPath();
		// coverPath is set only for a non-blank video path. For example, /x/clip.mp4 gives
		// /x/clip.jpg.
		if (!AppUtils.isBlank(videoPath)) {
			coverPath = videoPath.replace(".mp4", ".jpg");
		}
		//转换视频的路径
		tempVideoPath = mediaObject.getOutputTempVideoPath();
		// commonDirPath is set only when the theme folder exists or could be created, and
		// otherwise stays null.
		if (FileUtils.ensureDirectory(themeDir)) {
			commonDirPath = new File(themeDir, "Common").getAbsolutePath();
		}
	}

	/**
	 * From Gingerbread on, the platform reports removability directly. On older versions, storage
	 * in the removed state counts as removable.
	 */
	private static boolean isStorageRemovable() {
		if (DeviceUtils.hasGingerbread()) {
			return Environment.isExternalStorageRemovable();
		}
		return Environment.MEDIA_REMOVED.equals(Environment.getExternalStorageState());
	}

	private void initViews() {
		backButton = (TextView) findViewById(R.id.back_btn);
		publishButton = (TextView) findViewById(R.id.next_btn);
		titleView = (TextView) findViewById(R.id.title);

		previewContainer = (SquareRelativeLayout) findViewById(R.id.preview_container);
		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		bufferingIndicator = findViewById(R.id.progress_container);
		mediaController = (MediaController) findViewById(R.id.player_controller);

		videoPlayer = (VideoView) findViewById(R.id.player);
		videoPlayer.setMediaController(mediaController);
		videoPlayer.setMediaBufferingIndicator(bufferingIndicator);
		themeGroupFirst = (ThemeGroupLayout) findViewById(R.id.theme_group_first);
		themeGroupSecond = (ThemeGroupLayout) findViewById(R.id.theme_group_second);
		audioButton = (TextView)findViewById(R.id.audio);
		muteCheckBox = (CheckBox) findViewById(R.id.mute_checkbox);
		coverLayer = findViewById(R.id.player_cover_container);
		themePanelA = findViewById(R.id.theme_panel_a);
		themePanelB = findViewById(R.id.theme_panel_b);

		titleView.setText(R.string.media_finish_title);
		publishButton.setText(R.string.next);
		// The activity itself handles clicks on these fixed controls. Theme thumbnails use the
		// separate clickListener instead.
		findViewById(R.id.theme_a).setOnClickListener(this);
		findViewById(R.id.theme_b).setOnClickListener(this);
		audioButton.setOnClickListener(this);
		muteCheckBox.setOnClickListener(this);
		backButton.setOnClickListener(this);
		publishButton.setOnClickListener(this);
		previewContainer.setOnClickListener(this);

		// Runs last, so both theme groups are already found before the load task adds views to
		// them.
		loadThemes();
	}

	private void loadThemes() {
		// Skipped while the screen is closing or once an export has begun.
		if (!isFinishing() && !isBusy) {
			new PreviewThemeLoadTask(this).execute();
		}
	}

	/**
	 * Both objects are built in field initializers with this activity, so they exist before
	 * onCreate runs.
	 */
	private View.OnClickListener clickListener = new PreviewClickListener(this);

	private Handler handler = new PreviewHandler(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Tapping the preview area toggles between play and pause.
			case R.id.preview_container:
				if (isVideoPlaying()) {
					pauseVideo();
				} else {
					playVideo();
				}
				break;
			case R.id.back_btn:
				showDiscardDialog();
				break;
			case R.id.next_btn:
				prepareExit();
				break;
			// The mute state is part of the ffplay audio filter, so the preview is rebuilt and
			// restarted for the new state to take effect.
			case R.id.mute_checkbox:
				ToastUtil.showIconToast(this, muteCheckBox.isChecked() ? R.drawable.ic_crop_circle_stop : R.drawable.ic_crop_volume);
				playPreview();
				break;
			// The two theme tabs show one panel and hide the other.
			case R.id.theme_a:
				themePanelA.setVisibility(View.VISIBLE);
				themePanelB.setVisibility(View.GONE);
				break;
			case R.id.theme_b:
				themePanelA.setVisibility(View.GONE);
				themePanelB.setVisibility(View.VISIBLE);
				break;
		}
	}

	private void playVideo() {
		videoPlayer.requestFocus();
		videoPlayer.start();
	}

	private void pauseVideo() {
		if (videoPlayer.isPlaying()) {
			videoPlayer.pause();
		}
	}

	public static void pausePlayback(VideoMediaPreview object) {
		object.pauseVideo();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
			case RESULT_OK:
				data.getExtras();
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public static void startPreview(VideoMediaPreview object) {
		object.playPreview();
	}

	/**
	 * videoTime is the duration in whole seconds. For example, 15500 ms becomes 15, so the blur
	 * and logo window below runs from t=14 to t=15.
	 */
	private synchronized void playPreview() {
		//视频时长（秒）
		int videoTime = videoDuration / 1000;
		ArrayList<String> cmdlist = new ArrayList<>();
		cmdlist.add("ffplay");
		//转换的主题视频路径
		cmdlist.add(tempVideoPath);
		// The branch depends on overlayPath, but it also adds logoPath as an input, so both must
		// be set together. The graph loads the theme with movie=. Both streams are converted to
		// rgb24 with square pixels and then blended by addition. The result is blurred in the last
		// second and gets the logo at 20,20 in that same second.
		if (!AppUtils.isBlank(overlayPath)) {
			Log.d(TAG, "mAuthorBitmapPath is " + logoPath + " -- videoTime is " + videoTime);
			cmdlist.add("-i");
			cmdlist.add(logoPath);
			cmdlist.add("-t");
			cmdlist.add("" + videoTime);
			cmdlist.add("-vf");
			cmdlist.add(
					"movie="
							//主题的背景路径
							+ overlayPath
							+ ",format=rgb24,setsar=sar=1/1[mv];"
							//原始视频
							+ "[in]format=rgb24,setsar=sar=1/1[in];"
							//两个混合
							+ "[in][mv]blend=all_mode='addition':repeatlast=0:all_opacity=1,format=rgb24[tmp];"
							+ " [tmp] "
							//模糊处理
							+ "boxblur=enable='between(t,"
							+ (videoTime - 1)
							+ ","
							+ videoTime
							+ ")',"
							+ "boxblur=enable='between(t,(60*4)+35,286)'[tmpblur];"

							+ " "
							+ "movie=" + logoPath + "[logo]; [tmpblur][logo] "
							//混合文字
							+ "overlay=20:20:enable='between" + "(t," + (videoTime - 1) + ","
							+ videoTime + ")'");
		}

		if (extraInputPath != null) {
			cmdlist.add("-i");
			cmdlist.add(extraInputPath);
		}

		//音频文件的判断
		if (!AppUtils.isBlank(audioPath)) {
			cmdlist.add("-af");
			if (muteCheckBox.isChecked()) {
				cmdlist.add("amovie=" + audioPath + "[audio];[in]volume=0.0[in];[in][audio]amix=inputs=2:duration=shortest:dropout_transition=2");
			} else {
				cmdlist.add("amovie=" + audioPath + "[audio];[in][audio]amix=inputs=2:duration=shortest:dropout_transition=2");
			}
		//没有音频文件时只处理静音
		} else if (muteCheckBox.isChecked()) {
			cmdlist.add("-af");
			cmdlist.add("[in]volume=0.0[in]");
		}

		int size = cmdlist.size();
		String[] ffplayArgs = new String[size];
		for (int i = 0; i < size; i++) {
			ffplayArgs[i] = cmdlist.get(i);
		}
		// The player gets the source path together with the ffplay argument array, and playback
		// then starts at once.
		videoPlayer.setVideoPath(tempVideoPath, ffplayArgs);
		playVideo();
	}

	//生成最终视频
	private void startFinalEncode() {
		// Drops any queued start message so the handler cannot start the encode a second time
		// while this run is being set up.
		getHandler(this).removeMessages(MSG_START_ENCODE);
		// Same whole-second duration as the preview. The -t added near the end comes before the
		// output path, so it limits the length of the encoded file.
		int videoTime = videoDuration / 1000;
		ArrayList<String> cmdlist = new ArrayList<>();

		cmdlist.add("ffmpeg");
		//转换主题视频的本地路径
		cmdlist.add("-i");
		cmdlist.add(tempVideoPath);
		// The inputs are numbered in the order they are added: 0 is the recorded video, 1 is the
		// theme overlay and 2 is the logo. The filter graph below refers to them by those numbers.
		if (!AppUtils.isBlank(overlayPath)) {
			Log.d(TAG, "logoPath is " + logoPath + " -- videoTime is " + videoTime);
			cmdlist.add("-i");
			cmdlist.add(overlayPath);
			//作者的文字路径
			cmdlist.add("-i");
			cmdlist.add(logoPath);
			cmdlist.add("-filter_complex");
			// Same blend, blur and logo timing as the preview chain, written as -filter_complex
			// over numbered inputs instead of movie= sources: the video [in] is blend's first
			// input, so it sets the output's size and frame timing, and the theme [mv] lies on it.
			cmdlist.add(
					"[0:v]format=rgb24,setsar=sar=1/1[in];"
							+ "[1:v]format=rgb24,setsar=sar=1/1[mv];"
							//混合
							+ "[in][mv]blend=all_mode='addition':all_opacity=1,format=rgb24[tmp];"
							+ "[tmp] boxblur=enable='between(t,"
							+ (videoTime - 1) + ","
							+ videoTime + ")',"
							+ "boxblur=enable='between(t,(60*4)+35,286)'[tmpblur]; "
							+ "[tmpblur][2:v] overlay=20:20:enable='between(t,"
							+ (videoTime - 1)
							+ ","
							+ videoTime
							+ ")'");
		}

		// Unlike the preview, the mix here uses duration=longest. The -t limit still cuts the
		// output at videoTime. When muted, the original audio is renamed to [muted] after its
		// volume is set to 0, then mixed with the track.
		if (!AppUtils.isBlank(audioPath)) {
			cmdlist.add("-af");
			float volume = 0;
			if (muteCheckBox.isChecked()) {
				cmdlist.add("amovie=" + audioPath + "[audio];[in]volume=" + volume + "[muted];[muted][audio]amix=inputs=2:duration=longest:dropout_transition=2");
			} else {
				cmdlist.add("amovie=" + audioPath + "[audio];[in][audio]amix=inputs=2:duration=longest:dropout_transition=2");

			}
		} else if (muteCheckBox.isChecked()) {
			cmdlist.add("-af");
			cmdlist.add("volume=0.0");
		}

		cmdlist.add("-t");
		cmdlist.add("" + videoTime);
		cmdlist.add(videoPath);

		int size = cmdlist.size();
		// The arguments are kept in encodeArgs, where getEncodeArgs exposes them to code outside
		// the class.
		encodeArgs = new String[size];
		for (int i = 0; i < size; i++) {
			encodeArgs[i] = cmdlist.get(i);
		}

		// The finish listener is registered on the shared encoder instance before the task starts,
		// so the end of this run reaches encodeListener.
		VideoEncoder.getInstance().setOnEncodeFinishedListener(encodeListener);
		setEncoding(this, false);
		encodeTask.execute();
	}

	/**
	 * Created once with each activity instance. startFinalEncode is what runs it.
	 */
	ProgressTask encodeTask = new ProgressTask(this, new FfmpegTaskListener(this), false);

	OnEncodeFinishedListener encodeListener = new EncodeFinishedHandler(this);

	public static String[] getEncodeArgs(VideoMediaPreview object) {
		return object.encodeArgs;
	}

	public static void startFinalEncodeFor(VideoMediaPreview object) {
		object.startFinalEncode();
	}

	public static void onEncodeDoneFor(VideoMediaPreview object) {
		object.onEncodeDone();
	}

	/**
	 * First hides the progress display and clears isBusy. Then it makes the gallery copy, and
	 * finally writes the cover and record with draft flag 0, which opens the publish screen.
	 */
	private void onEncodeDone() {
		hideProgress();
		isBusy = false;
		saveToGallery();
		generateCoverAndPublish(0);
	}

	/**
	 * With the save setting on (the default), the processed video is also copied into the public
	 * DCIM folder and handed to the media scanner.
	 */
	private void saveToGallery() {
		// The setting is read from the "accounts" preferences, and a missing key counts as on.
		if (!getSharedPreferences("accounts", MODE_APPEND).getBoolean("setting_save_processed_mp4", true)) {
			return;
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// The copy keeps the output's file name, and an existing file of that name in DCIM is
		// overwritten. A failed copy is only logged, and publishing goes on anyway.
		File copy = new File(dir, new File(videoPath).getName());
		try {
			dir.mkdirs();
			Files.copy(new File(videoPath).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
			MediaScannerConnection.scanFile(this, new String[]{copy.getAbsolutePath()}, null, null);
		} catch (IOException e) {
			Log.w(TAG, "cannot save " + videoPath + " to " + dir, e);
		}
	}

	/**
	 * Stores the theme choice and mute state on the media object, then clears any pending
	 * start, progress or done messages before queuing a single start message. This way only
	 * one export pipeline runs. isBusy also stops loadThemes from starting.
	 */
	public void prepareExit() {
		pauseVideo();
		// The theme choice and the mute flag are recorded only when the media object has a theme
		// object.
		if (mediaObject != null && mediaObject.mThemeObject != null) {
			mediaObject.mThemeObject.confirmed = true;
			mediaObject.mThemeObject.muted = muteCheckBox.isChecked();
		}
		isBusy = true;
		getHandler(this).removeMessages(MSG_START_ENCODE);
		getHandler(this).removeMessages(MSG_ENCODE_PROGRESS);
		getHandler(this).removeMessages(MSG_ENCODE_DONE);
		getHandler(this).sendEmptyMessage(MSG_START_ENCODE);
	}

	/**
	 * The dialog warns that going back clears the edited data. The confirm action is handled by
	 * ExitConfirmListener.
	 */
	private void showDiscardDialog() {
		UiUtils.showDialog(this,
				getString(R.string.media_discard_title),
				"返回后，您编辑的数据将清空。",
				null, 2, null,
				null,
				new ExitConfirmListener(this));
	}

	@Override
	public void onBackPressed() {
		// Asks for confirmation only once a theme is selected. Otherwise the default back
		// behaviour closes the screen.
		if (getSelectedTheme(this) != null) {
			showDiscardDialog();

			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		// Pauses only when the player exists and is playing, so leaving the screen stops playback.
		if ((this.videoPlayer != null) && (isVideoPlaying()))
			this.videoPlayer.pause();
		super.onPause();
	}
}
