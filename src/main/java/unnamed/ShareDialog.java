/*
 * Builds its share URL from the pin id at construction, lays itself out in onCreate as a
 * full-width sheet on the bottom edge, and sends all seven buttons to onClick. There the chosen
 * target is logged, the copy button puts the URL on the clipboard, and the broadcast gets a
 * shareType code naming the picked service.
 */
package unnamed;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import me.belrinia.android.R;
import me.belrinia.android.domain.Pin;

/**
 * Bottom-anchored share sheet for one Pin. Every button click logs, broadcasts
 * "me.belrinia.share.pin" with the pin, and then closes the dialog.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
	
	private static final String TAG = ShareDialog.class.getSimpleName();
	private Context context;
	private Pin pin;
	private String url;

	/**
	 * Leaves context and pin null, so onClick returns at its pin check on every button, including
	 * cancel, and then neither broadcasts nor dismisses.
	 */
	public ShareDialog(Context context) {
		super(context, R.style.MainDialogTheme);
	}
	
	public ShareDialog(Context context, Pin pin) {
		super(context, R.style.MainDialogTheme);
		this.context = context;
		this.pin = pin;
		// Only copyUrl reads this string.
		this.url = "http://share.example/pins/"+pin.getPin_id();
	}
	
	private void copyUrl(){
		// Needs the context from the two-argument constructor; onClick's null-pin check keeps a
		// one-argument instance from reaching here.
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("simple text", url);
		clipboard.setPrimaryClip(clip);
		ToastUtil.show("成功复制到剪切板。");
	}

	@Override
	public void onClick(View v) {
		if(pin==null) return;
		switch(v.getId()){
			case R.id.share_wx:
				Log.d(TAG, "SHARE_WX");
				break;
			case R.id.share_wx_friends:
				Log.d(TAG, "SHARE_WX_F");
				break;
			case R.id.share_wb:
				Log.d(TAG, "SHARE_WB");
				break;
			case R.id.share_qzone:
				Log.d(TAG, "SHARE_QZONE");
				break;
			case R.id.share_qq:
				Log.d(TAG, "SHARE_QQ");
				break;
			case R.id.copy_url:
				Log.d(TAG, "COPY_URL");
				copyUrl();
				break;
		}
		
		Intent intent = new Intent();
		intent.setAction("me.belrinia.share.pin");
		// This putExtra overload needs Pin to be Parcelable or Serializable.
		intent.putExtra("sharePin", pin);
		
		// Sets the code separately from the logging switch above: share_wx 0, share_wx_friends 1,
		// share_wb 2, share_qq 3, share_qzone 4. Tapping share_qq therefore broadcasts with
		// shareType 3, while copy_url and cancel add no shareType but still broadcast.
		switch(v.getId()){
			case R.id.share_wx:
				intent.putExtra("shareType", 0);
				break;
			case R.id.share_wx_friends:
				intent.putExtra("shareType", 1);
				break;
			case R.id.share_wb:
				intent.putExtra("shareType", 2);
				break;
			case R.id.share_qq:
				intent.putExtra("shareType", 3);
				break;
			case R.id.share_qzone:
				intent.putExtra("shareType", 4);
				break;
			case R.id.copy_url:
				break;
		}
		context.sendBroadcast(intent);
		dismiss();
	}

	/**
	 * 标准初始化 dialog
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_view_main);
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// MATCH_PARENT width with BOTTOM gravity stretches the window along the screen's lower
		// edge, and WRAP_CONTENT lets its height follow the layout.
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(layoutParams);
		setCanceledOnTouchOutside(true);
		
		TextView shareWx = (TextView) findViewById(R.id.share_wx);
		TextView shareWxFriends = (TextView) findViewById(R.id.share_wx_friends);
		TextView shareWb = (TextView) findViewById(R.id.share_wb);   
		TextView shareQzone = (TextView) findViewById(R.id.share_qzone);   
		TextView shareQq = (TextView) findViewById(R.id.share_qq);   
		TextView copyUrl = (TextView) findViewById(R.id.copy_url);   
		TextView cancel = (TextView) findViewById(R.id.cancel);   
		
		shareWx.setOnClickListener(this);
		shareWxFriends.setOnClickListener(this);
		shareWb.setOnClickListener(this);
		shareQzone.setOnClickListener(this);
		shareQq.setOnClickListener(this);
		copyUrl.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
}
