/*
 * A list whose header view can be pulled taller by dragging down at the top of the list and
 * springs back when released. onTouchEvent moves the header by a damped finger delta while the
 * first position is showing. On release, springBack starts a Scroller toward targetHeight, and
 * computeScroll applies each frame's height to the header. The list registers itself as its own
 * scroll listener and forwards events to the listener a caller sets. A caller that implements
 * HeaderScrollListener is also told about each header move.
 */
package me.belrinia.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import me.belrinia.android.BelriniaApplication;
import me.belrinia.android.R;
import me.belrinia.android.domain.UserInfo;

import unnamed.AesCipher;
import unnamed.HeaderLayoutListener;
import unnamed.HeaderScrollListener;
import unnamed.HeaderGestureListener;

/**
 * 作者列表视图
 */
@SuppressLint("NewApi")
public class UserInfoListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * The value -1 means there is no previous touch Y. It is reset when a gesture ends.
	 */
	private float lastY = -1;
	private Scroller scroller;
	private OnScrollListener scrollListener;
	private RelativeLayout headerContent;
	private UserInfoListViewHeader header;
	private int targetHeight;

	/**
	 * The value 0 means the scroller drives the header height, and springBack is the only place
	 * that sets it.
	 */
	private int scrollMode;
	
	private GestureDetector gestureDetector;
	
	public UserInfoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new HeaderGestureListener(this));
		init(context);
	}

	public UserInfoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetector(context, new HeaderGestureListener(this));
		init(context);
	}

	public UserInfoListView(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, new HeaderGestureListener(this));
		init(context);
	}
	
	private void init(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		header = new UserInfoListViewHeader(context);
		headerContent = (RelativeLayout) header.findViewById(R.id.user_info_header_content);
		addHeaderView(header);
		header.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this));
		// The call goes through super because this class's setOnScrollListener only stores the
		// outer listener. This line makes the list itself the real listener, so events can be
		// forwarded.
		super.setOnScrollListener(this);
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}
	
	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		// The listener is stored without being registered with ListView. It receives events only
		// through the forwarding in onScroll and onScrollStateChanged.
		scrollListener = listener;
	}
	
	private void notifyScrollListener() {

		// Listeners that do not implement HeaderScrollListener hear nothing about header moves.
		if (scrollListener instanceof HeaderScrollListener) {
			HeaderScrollListener listener = (HeaderScrollListener) scrollListener;
			listener.onHeaderScroll(this);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The first event after a reset may not be ACTION_DOWN. Setting the baseline here makes
		// that event's delta 0.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header follows the finger only while position 0 is the first visible item, and
			// only if it already has height or the finger moves down.
			if (this.getFirstVisiblePosition() == 0
					&& (header.getVisiableHeight() > 0 || deltaY > 0)) {
				// The drag is damped by 1.8. For example, a 90 px finger move changes the header
				// by 50 px, and the header then clamps the result.
				moveHeader(deltaY / 1.8f);
				notifyScrollListener();
			}
			break;

		default:
			// This branch covers ACTION_UP, ACTION_CANCEL and every other action, and each of them
			// ends the drag.
			lastY = -1;
			if (this.getFirstVisiblePosition() == 0) {
				springBack();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Super still runs so ListView keeps its own intercept state. The gesture detector alone
		// decides whether to intercept.
		super.onInterceptTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev);
	}
	
	/**
	 * 移动头部
	 */
	private void moveHeader(float deltaY) {
		int visiableHeight = header.getVisiableHeight();
		visiableHeight += (int) deltaY;
		header.setVisiableHeight(visiableHeight);
	}

	/**
	 * 重置头部
	 */
	private void springBack() {
		int visiableHeight = header.getVisiableHeight();
		// The method returns when the height is 0 or not above targetHeight, so past this point
		// finalHeight is always targetHeight.
		if (visiableHeight == 0 || visiableHeight <= targetHeight)
			return;
		int finalHeight = 0;
		if (visiableHeight > targetHeight) {
			finalHeight = targetHeight;
		}
		scrollMode = 0;
		// The scroller's y value carries the header height. For example, a height of 1300 with a
		// target of 1140 animates by -160 over 400 ms.
		scroller.startScroll(0, visiableHeight, 0, finalHeight - visiableHeight, 400);
		invalidate();
	}
	
	@Override
	public void computeScroll() {
		// While the scroller runs, each frame applies its current y as the header height,
		// schedules another frame and notifies the listener.
		if (scroller.computeScrollOffset()) {
			if(scrollMode == 0){
				header.setVisiableHeight(scroller.getCurrY());
			}
			postInvalidate();
			notifyScrollListener();
		}
		super.computeScroll();
	}

	/**
	 * Until this is called, targetHeight is 0, and a release then animates toward 0, which the
	 * header clamps to its collapsed height.
	 */
	public static void setTargetHeight(UserInfoListView listView, int targetHeight) {
		listView.targetHeight = targetHeight;
	}
	
	/**
	 * The header needs this call before its follow and count links work.
	 */
	public void bindUser(BelriniaApplication application, UserInfo userInfo, AesCipher cipher) {
		header.bindUser(application, userInfo, cipher);
	}
	
	public static RelativeLayout getHeaderContent(UserInfoListView listView) {
		return listView.headerContent;
	}
	
}
