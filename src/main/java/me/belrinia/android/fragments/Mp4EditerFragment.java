/*
 * Runs a video-editing screen for a recorded clip. It builds a player preview with an optional
 * overlay video, background music and a mute switch, encodes the final MP4 from an ffmpeg-style
 * argument array, and saves a cover frame and an upload record. newInstance fills the fields,
 * onCreate reads the media object back from the arguments, and onCreateView runs initPaths before
 * initViews, which starts theme loading. Helper classes such as the theme loader, the click
 * listener, the encode handler and the callbacks reach the private state only through the public
 * static getters, setters and trigger methods. prepareExit sets isStopped and posts message 100 to
 * the handler; isStopped blocks new theme loads until saveCover clears it.
 */
package me.belrinia.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import me.belrinia.android.BelriniaApplication;
import me.belrinia.android.R;
import me.belrinia.android.domain.UploadInfo;
import me.belrinia.android.ui.ActivityMp4Editer;
import me.belrinia.android.ui.ActivityPublish;
import me.belrinia.android.utils.VideoEncoder;
import me.belrinia.android.video.MediaObject;
import me.belrinia.android.video.POThemeSingle;
import me.belrinia.android.widget.SquareRelativeLayout;
import me.belrinia.android.widget.ThemeGroupLayout;
import me.belrinia.android.widget.ThemeView;

import tv.danmaku.ijk.media.widget.MediaController;
import tv.danmaku.ijk.media.widget.VideoView;

import unnamed.AppUtils;
import unnamed.DeviceUtils;
import unnamed.EditorEncodeCallback;
import unnamed.EncodeFinishedListener;
import unnamed.FileUtils;
import unnamed.ImageUtils;
import unnamed.Mp4EncodeHandler;
import unnamed.OnEncodeFinishedListener;
import unnamed.ProgressDialog;
import unnamed.ProgressTask;
import unnamed.ThemeClickListener;
import unnamed.ThemeLoadTask;
import unnamed.ToastUtil;
import unnamed.UploadInfoDao;

public class Mp4EditerFragment extends BaseFragment implements View.OnClickListener{
	
	private static final String logTag = Mp4EditerDialogFragment.class.getSimpleName();
	
	/**
	 * 视频预览组件
	 */
	private SquareRelativeLayout videoContainer;
	private VideoView videoView;
	private MediaController mediaController;
	private View bufferingIndicator;
	private View loadingView;
	
	private RelativeLayout controlsLayout;
	private ThemeGroupLayout themeLayout;
	
	/**
	 * 滤镜布局
	 */
	private ThemeGroupLayout filterLayout;
	private TextView titleText;
	
	private CheckBox muteCheckBox;
	
	private String filterName = "\u539f\u56fe";
	
	private boolean isLoaded = false;
	private boolean isDraftMode = false;
	/**
	 * Helpers write this through setEncoding and read it through isEncoding; startEncode resets it
	 * to false before it runs a new task.
	 */
	private boolean isEncoding = false;
	
	//这里stopped表示正在等待handler处理完成
	private boolean isStopped;
	
	private View leftPanel, rightPanel;
	private int itemMargin;
	
	private static int sDefaultCount = 1;
	
	private ArrayList<POThemeSingle> themeList;
	private ArrayList<POThemeSingle> filterList;
	
	//当前选中的主题
	private POThemeSingle selectedTheme;
	//主题路径
	private String themePath;
	
	//原始视频路径
	private String tempVideoPath;
	//最终输出视频路径
	private String outputVideoPath;
	
	private String audioPath;
	//水印视频路径
	private String overlayPath;
	private String musicTitle;
	private String musicName;
	//视频预览封面
	private String coverPath;
	
	private File themeCacheDir;
	/**
	 * Set in initPaths only when the theme cache dir is readable; otherwise it stays null.
	 * playPreview appends tail.mp4 to it to build the preview's second input.
	 */
	private String commonDirPath;
	
	private int videoDuration;
	
	private int themeIndex = 0;

	/**
	 * Built by startEncode and exposed through getEncodeArgs: the program name comes first, then
	 * the inputs and filters, and the output path comes last.
	 */
	private String[] encodeArgs;
	
	private Context context;
	private int mode = 0;
	private View rootView;
	
	private MediaObject mediaObject;
	
	private View.OnClickListener themeClickListener = new ThemeClickListener(this);
	/**
	 * This class clears messages 100, 101 and 102 on this handler. prepareExit posts 100, and
	 * startEncode removes any pending 100 first.
	 */
	private Handler handler = new Mp4EncodeHandler(this);
	
	ProgressTask encodeTask = new ProgressTask(getActivity(), new EditorEncodeCallback(this), false);
	private ProgressDialog savingDialog;
	
	OnEncodeFinishedListener encodeListener = new EncodeFinishedListener(this);
	
	private String source;
	
	/**
	 * Sets the fields directly on the new instance, and only mediaObject also goes into the
	 * arguments bundle. tempVideoPath is filled here when an object is given, and initPaths sets
	 * it again from the same getter.
	 */
	public static Mp4EditerFragment newInstance(Context context, BelriniaApplication app, MediaObject object, int mode, boolean isDraftMode, String source){
		Mp4EditerFragment fragment = new Mp4EditerFragment();
		
		fragment.context = context;
		fragment.app = app;
		fragment.mediaObject = object;
		fragment.source = source;
		fragment.isDraftMode = isDraftMode;
		fragment.mode = mode;
		// the media object is kept in the arguments too, so that a recreated fragment gets it back in
		// onCreate (the other values are not read again)
		Bundle args = new Bundle();
		args.putSerializable("mediaObject", object);
		fragment.setArguments(args);
		
		if (fragment.mediaObject != null) {
			fragment.tempVideoPath = object.getOutputTempVideoPath();
		}
		
		return fragment;
	}
	
	//供辅助类访问内部状态的静态方法
	public static MediaObject getMediaObject(Mp4EditerFragment fragment) {
		return fragment.mediaObject;
	}
	
	public static ThemeView addThemeView(Mp4EditerFragment fragment, POThemeSingle theme, int offset) {
		return fragment.addThemeView(theme, offset);
	}
	
	public static ThemeView addThemeViewTo(Mp4EditerFragment fragment, ThemeGroupLayout themeGroupLayout, POThemeSingle theme, int offset) {
		return fragment.addThemeViewTo(themeGroupLayout, theme, offset);
	}
	
	private ThemeView addThemeView(POThemeSingle theme, int offset) {
		return addThemeViewTo(themeLayout, theme, offset);
	}
	
	//添加主题视图，offset为-1时添加到末尾
	private ThemeView addThemeViewTo(ThemeGroupLayout themeGroupLayout, POThemeSingle theme, int offset) {
		ThemeView themeView = new ThemeView(getActivity(), theme);
		// A positive resource id takes priority over the icon path. If there is neither, the view
		// keeps its default icon.
		if (theme.themeIconResource > 0) {
			themeView.getIcon().setImageResource(theme.themeIconResource);
		} else if (!AppUtils.isBlank(theme.themeIcon)) {
			themeView.getIcon().setImagePath(theme.themeIcon);
		}
		themeView.setOnClickListener(themeClickListener);
		// The theme rides on the view as its tag, because the one shared click listener receives
		// only the tapped view.
		themeView.setTag(theme);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// itemMargin comes from initPaths (8 dp), so initPaths must run before any theme view is
		// added, or the margin is 0.
		params.leftMargin = itemMargin;
		if (offset == -1) {
			themeGroupLayout.addThemeView(themeView, params);
		} else {
			themeGroupLayout.addThemeView(themeView, offset, params);
		}
		return themeView;
	}
	
	public static void setAudioPath(Mp4EditerFragment fragment, String path) {
		fragment.audioPath = path;
	}
	
	public static void setThemeList(Mp4EditerFragment fragment, ArrayList themeList) {
		fragment.themeList = themeList;
	}
	
	public static void setSelectedTheme(Mp4EditerFragment fragment, POThemeSingle theme) {
		fragment.selectedTheme = theme;
	}
	
	public static void setEncoding(Mp4EditerFragment fragment, boolean b) {
		fragment.isEncoding = b;
	}
	
	public static String getThemePath(Mp4EditerFragment fragment) {
		return fragment.themePath;
	}
	
	public static void setMusicTitle(Mp4EditerFragment fragment, String title) {
		fragment.musicTitle = title;
	}
	
	public static void setFilterList(Mp4EditerFragment fragment, ArrayList filterList) {
		fragment.filterList = filterList;
	}
	
	public static POThemeSingle getSelectedTheme(Mp4EditerFragment fragment) {
		return fragment.selectedTheme;
	}
	
	public static void setMusicName(Mp4EditerFragment fragment, String name) {
		fragment.musicName = name;
	}
	
	public static String getOverlayPath(Mp4EditerFragment fragment) {
		return fragment.overlayPath;
	}

	public static void setOverlayPath(Mp4EditerFragment fragment, String path) {
		fragment.overlayPath = path;
	}

	public static ThemeGroupLayout getFilterLayout(Mp4EditerFragment fragment) {
		return fragment.filterLayout;
	}
	
	public static void setThemePath(Mp4EditerFragment fragment, String path) {
		fragment.themePath = path;
	}
	
	public static void triggerPlayPreview(Mp4EditerFragment fragment) {
		fragment.playPreview();
	}
	
	public static void triggerPause(Mp4EditerFragment fragment) {
		fragment.pausePlayback();
	}
	
	public static void triggerEncode(Mp4EditerFragment fragment) {
		fragment.startEncode();
	}
	
	public static void triggerHideLoading(Mp4EditerFragment fragment) {
		fragment.hideLoadingView();
	}
	
	public static void triggerSaveCover(Mp4EditerFragment fragment) {
		fragment.saveCover();
	}
	
	/**
	 * Uses getActivity(), so it needs an attached fragment. It dereferences mediaObject, so the
	 * media object must be non-null by now.
	 */
	private void initPaths(){
		// External files are used only when storage is mounted and the check below returns false.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && !isExternalStorageRemoved()) {
            themeCacheDir = getActivity().getExternalFilesDir("Theme");
		} else {
            themeCacheDir = new File(getActivity().getCacheDir(), "Theme");
        }
		itemMargin = AppUtils.dpToPx(getActivity(), 8.0F);
		
		videoDuration = mediaObject.getDuration();
		outputVideoPath = mediaObject.getOutputVideoPath();
		
		if(!AppUtils.isBlank(outputVideoPath)) {
			// The cover sits beside the output file: for example, clip.mp4 gives clip.jpg. If
			// outputVideoPath is blank, coverPath stays null.
			coverPath = outputVideoPath.replace(".mp4", ".jpg");
		}
		
		tempVideoPath = mediaObject.getOutputTempVideoPath();
		
		// commonDirPath stays null unless the cache dir can be read.
		if(FileUtils.isFileReadable(themeCacheDir)){
			commonDirPath = new File(themeCacheDir, "Common").getAbsolutePath();
		}
	}
	
	/**
	 * Looks up views in rootView, so the layout must already be inflated. Theme loading starts
	 * last, after themeLayout and filterLayout are assigned, so the helper accessors return real
	 * layouts.
	 */
	private void initViews(){
		videoContainer = (SquareRelativeLayout) rootView.findViewById(R.id.layout_video);
		controlsLayout = (RelativeLayout) rootView.findViewById(R.id.layout_controls);
		bufferingIndicator = rootView.findViewById(R.id.progress_indicator);
		mediaController = (MediaController) rootView.findViewById(R.id.media_controller);
		videoView = (VideoView)rootView.findViewById(R.id.video_view);
		videoView.setMediaController(mediaController);
		videoView.setMediaBufferingIndicator(bufferingIndicator);
		
		themeLayout = (ThemeGroupLayout) rootView.findViewById(R.id.theme_group);
		filterLayout = (ThemeGroupLayout) rootView.findViewById(R.id.filter_group);
		
		titleText = (TextView) rootView.findViewById(R.id.text_tab);
		
		muteCheckBox = (CheckBox) rootView.findViewById(R.id.check_mute);
		loadingView = rootView.findViewById(R.id.layout_loading);
		
		leftPanel = rootView.findViewById(R.id.panel_left);
		rightPanel = rootView.findViewById(R.id.panel_right);
		
		videoContainer.setOnClickListener(this);
		rootView.findViewById(R.id.btn_effect).setOnClickListener(this);
		rootView.findViewById(R.id.btn_filter).setOnClickListener(this);
		titleText.setOnClickListener(this);
		
		muteCheckBox.setOnClickListener(this);
		
		startThemeLoad();
	}
	
	private void startThemeLoad(){
		// No load starts while the activity is finishing or after prepareExit has set isStopped.
		if(!getActivity().isFinishing() && !isStopped) {
			ThemeLoadTask themeLoadTask = new ThemeLoadTask(this);
			themeLoadTask.execute(new Void[0]);
		}
	}
	
	//预览视频
	private synchronized void playPreview(){
		if(isVideoPlaying()) {
			videoView.pause();
		}
		ArrayList<String> args = new ArrayList<String>();
		args.add("ffmpeg");
		args.add(tempVideoPath);
		args.add("-i");
		args.add(commonDirPath+File.separator+ "tail.mp4");

		// The movie source reads the overlay as [mv], and blend adds it to each frame.
		// repeatlast=0 stops blending when the overlay ends instead of holding its last frame.
		if(!AppUtils.isBlank(overlayPath)) {
			args.add("-vf");
			//视频加水印
			args.add("movie="+overlayPath+",format=rgb24,setsar=sar=1/1[mv];[in]format=rgb24,setsar=sar=1/1[in];[in][mv]blend=all_mode='addition':repeatlast=0:all_opacity=1,format=rgb24");
		}
		//视频加配乐
		if(!AppUtils.isBlank(audioPath)) {
			args.add("-af");
			// When muted, the original track is scaled to volume 0 and then mixed with the music,
			// so only the music is heard. duration=shortest ends the mix with the shorter input.
			if(muteCheckBox.isChecked()) {
				args.add("amovie="+audioPath+"[audio];[in]volume=0.0[in];[in][audio]amix=inputs=2:duration=shortest:dropout_transition=2");
			}else{
				args.add("amovie="+audioPath+"[audio];[in][audio]amix=inputs=2:duration=shortest:dropout_transition=2");
			}
		} else if(muteCheckBox.isChecked()) {
			args.add("-af");
			args.add("[in]volume=0.0[in]");
		}
		
		// Copied into a String[] because setVideoPath takes an array.
		int count = args.size();
		String[] ffplayArgs = new String[count];
		for(int i=0; i<count; i++) {
			ffplayArgs[i] = args.get(i);
		}
		
		videoView.setVideoPath(tempVideoPath, ffplayArgs);
		videoView.requestFocus();
		videoView.start();
	}
	
	//隐藏加载视图
	private void hideLoadingView(){
		if(null != loadingView){
			loadingView.setVisibility(View.GONE);
		}
	}
	
	//编码
	private void startEncode(){
		// Removes a queued message 100 so the handler does not act on it after this encode has
		// started.
		handler.removeMessages(100);
		ArrayList<String> args = new ArrayList<String>();
		args.add("ffmpeg");
		args.add("-i");
		args.add(tempVideoPath);

		if(!AppUtils.isBlank(overlayPath)) {
			//视频加水印
			args.add("-i");
			args.add(overlayPath);
			args.add("-filter_complex");
			// Input 0 (the recorded video) is labelled [in] and input 1 (the overlay) [mv], as in
			// the preview, so the video sets blend's output size and frame timing; both are forced
			// to rgb24 with a 1:1 sample aspect so blend gets matching frames.
			args.add("[0:v]format=rgb24,setsar=sar=1/1[in];[1:v]format=rgb24,setsar=sar=1/1[mv];[in][mv]blend=all_mode='addition':all_opacity=1,format=rgb24,format=yuv420p");
		}
		//视频加配乐
		if(!AppUtils.isBlank(audioPath)) {
			args.add("-af");
			if(muteCheckBox.isChecked()) {
				// When muted, the silenced track is relabelled [muted] before mixing.
				// duration=longest keeps the mix as long as its longer input, and -shortest below
				// then cuts the file at its shortest stream.
				args.add("amovie="+audioPath+"[audio];[in]volume=0.0[muted];[muted][audio]amix=inputs=2:duration=longest:dropout_transition=2");
			}else{
				args.add("amovie="+audioPath+"[audio];[in][audio]amix=inputs=2:duration=longest:dropout_transition=2");
			}
		} else if(muteCheckBox.isChecked()) {
			args.add("-af");
			args.add("volume=0.0");
		}
		
		// -shortest goes before the output path because ffmpeg applies options to the file that
		// follows them.
		args.add("-shortest");
		args.add(outputVideoPath);
		
		int count = args.size();
		encodeArgs = new String[count];
		for(int i=0; i<count; i++) {
			encodeArgs[i] = args.get(i);
		}
		// The listener is set on the shared encoder instance before execute, so it is in place by
		// the time the task runs.
		VideoEncoder.getInstance().setOnEncodeFinishedListener(encodeListener);
		isEncoding = false;
		// A task runs only once, so each encode gets its own.
		encodeTask = new ProgressTask(getActivity(), new EditorEncodeCallback(this), false);
		encodeTask.execute(new Void[0]);
	}
	
	//保存封面
	private void saveCover(){
		dismissProgress();
		isStopped = false;
		
		Bitmap frame = ImageUtils.extractVideoFrame(tempVideoPath, 0L);
		Log.d(logTag, "mCoverPath -- " + coverPath);
		ImageUtils.saveBitmap(frame, coverPath);
	}

	
	public static String[] getEncodeArgs(Mp4EditerFragment fragment) {
		return fragment.encodeArgs;
	}
	
	//返回handler
	public static Handler getHandler(Mp4EditerFragment fragment) {
		return fragment.handler;
	}
	
	//暂停视频播放
	private void pausePlayback() {
		//视频播放中
		if(videoView.isPlaying()) {
			videoView.pause();
		}
	}
	
	//获取主题缓存路径
	public static File getThemeCacheDir(Mp4EditerFragment fragment) {
		return fragment.themeCacheDir;
	}
	
	public static ArrayList getThemeList(Mp4EditerFragment fragment) {
		return fragment.themeList;
	}
	
	private boolean isVideoPlaying() {
		return videoView.isPlaying();
	}
	public static boolean isEncoding(Mp4EditerFragment fragment) {
		return fragment.isEncoding;
	}
	
	/**
	 * From Gingerbread on, this reports whether primary external storage is removable at all, not
	 * whether it is currently out; earlier versions check the state for MEDIA_REMOVED. As a
	 * result, on a device with removable storage, initPaths uses the internal cache dir.
	 */
	private static boolean isExternalStorageRemoved(){
		if(DeviceUtils.hasGingerbread()) {
            return Environment.isExternalStorageRemovable();
        }else{
            return Environment.MEDIA_REMOVED.equals(Environment.getExternalStorageState());
        }
	}
	
	public static ThemeGroupLayout getThemeLayout(Mp4EditerFragment fragment) {
		return fragment.themeLayout;
	}
	
	public static ArrayList getFilterList(Mp4EditerFragment fragment) {
		return fragment.filterList;
	}
	
	public static int getVideoDuration(Mp4EditerFragment fragment) {
		return fragment.videoDuration;
	}
	
	
	/**
	 * Shows a waiting dialog, saves frame 0 of the temp video as a JPEG in the temp video's
	 * folder, named by the current formatted time, and hands that path on. The extraction and the
	 * database write run on the calling thread before the dialog is dismissed.
	 */
	public void captureAndSave(int isDraft){
		savingDialog = new ProgressDialog(context,R.style.CustomProgressDialog);
        savingDialog.setTitle(R.string.dlg_waitting);
        savingDialog.show();
        
        Bitmap frame = ImageUtils.extractVideoFrame(tempVideoPath, 0L);
		
		String timeStamp = AppUtils.formatPrimaryTime(System.currentTimeMillis());
		String pic = AppUtils.getParentPath(tempVideoPath)+File.separator+timeStamp+".jpg";
		Log.d(logTag, "pic -- " + pic);
		ImageUtils.saveBitmap(frame, pic);
            
		saveAndPublish(pic,isDraft);
	}
	/**
	 * Stores the temp video (not outputVideoPath) as an UploadInfo with file_isupload 0, uses the
	 * frame as both the original and the display image, and leaves the board, text, tags and share
	 * flags empty. It depends on savingDialog having been created by captureAndSave.
	 */
	private void saveAndPublish(String imagePath,int isDraft){
		UploadInfo uploadInfo = new UploadInfo();
		uploadInfo.setFile_image_original(imagePath);
		uploadInfo.setFile_image_path(imagePath);
		uploadInfo.setFile_format("mp4");
		uploadInfo.setFile_video_path(tempVideoPath);
		uploadInfo.setFile_video_time(videoDuration);
		uploadInfo.setFile_time(AppUtils.currentTimeSeconds());
		uploadInfo.setFile_isupload(0);
		uploadInfo.setUser_id(app.getLoginUserId());
		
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
		new UploadInfoDao(context).save(uploadInfo);
		savingDialog.dismiss();
		// An isDraft of 1 only closes the editor. Any other value first opens ActivityPublish with
		// the image path as the "imagePath" extra, then closes the editor.
		if(isDraft==1){
			((ActivityMp4Editer)getActivity()).finish();
		}else{
			Intent intent = new Intent(context,ActivityPublish.class);
			intent.putExtra("imagePath", imagePath);
			context.startActivity(intent);
			((ActivityMp4Editer)getActivity()).finish();
		}
	}

	/**
	 * Records on the theme object that editing is finished and whether the original sound is
	 * muted, then sets isStopped. Clearing 100–102 before posting 100 leaves exactly one 100
	 * queued, however often this is called.
	 */
	public void prepareExit(){
		pausePlayback();

		// The mute state is saved only when both the media object and its theme object exist.
		if(mediaObject!=null&&mediaObject.mThemeObject!=null){
			mediaObject.mThemeObject.editFinished = true;
			mediaObject.mThemeObject.muteOriginal = muteCheckBox.isChecked();
		}

		isStopped = true;
		handler.removeMessages(100);
		handler.removeMessages(101);
		handler.removeMessages(102);
		handler.sendEmptyMessage(100);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the result code is examined; requestCode is not used.
		switch (resultCode) {
		case Activity.RESULT_OK:
			data.getExtras();
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Tapping the video toggles playback. The controls overlay is shown while paused and
			// hidden while playing.
			case R.id.layout_video:
				if (isVideoPlaying()) {
					controlsLayout.setVisibility(View.VISIBLE);
					videoView.pause();
				} else {
					controlsLayout.setVisibility(View.GONE);
					videoView.start();
				}
				break;
			case R.id.btn_effect:
				leftPanel.setVisibility(View.VISIBLE);
				rightPanel.setVisibility(View.GONE);
				break;
			case R.id.btn_filter:
				leftPanel.setVisibility(View.GONE);
				rightPanel.setVisibility(View.VISIBLE);
				break;
			// Mute lives only in the player's audio filter, so toggling it rebuilds the preview
			// from scratch through playPreview.
			case R.id.check_mute:
				ToastUtil.showIconToast(getActivity(), muteCheckBox.isChecked() ? R.drawable.icon_mute : R.drawable.icon_unmute);
				playPreview();
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// app is taken from the activity in super.onCreate.
		super.onCreate(savedInstanceState);
		context = getActivity();
		// Replaces the field that newInstance set with the copy stored in the arguments. initPaths
		// dereferences it, so it must not be null by onCreateView.
		mediaObject = (MediaObject) getArguments().getSerializable("mediaObject");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mp4_editer, container, false);
		// initPaths must come before initViews: the theme views need itemMargin, and the preview
		// needs commonDirPath and tempVideoPath from it.
		initPaths();

		initViews();

		return rootView;
	}

	@Override
	public void onPause() {
		//暂停播放
		if(videoView!=null) {
			if (videoView.isPlaying()) {
				videoView.pause();
			}
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
