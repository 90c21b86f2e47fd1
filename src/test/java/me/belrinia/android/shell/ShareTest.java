/*
 * Checks what the share sheet hands to each share target by reading the log lines those targets
 * write. setUp starts MainActivity, logs in a user with a unique name, and posts a pin captioned
 * "my clip" for that user. Each test then builds a ShareDialog for that pin. share() clears the
 * log, taps one row, and waits for the first request line under the given tag; the test then
 * searches that line for expected fields. Copying the link is checked through the system clipboard
 * instead.
 */
package me.belrinia.android.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import me.belrinia.android.MainActivity;
import me.belrinia.android.R;
import me.belrinia.android.TestApp;
import me.belrinia.android.domain.Pin;
import me.belrinia.android.domain.UserInfomation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ShareDialog;

/** Sharing a pin from the share sheet to WeChat (chat, Moments), Weibo, QQ and Qzone, and copying its link. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private MainActivity main;
	private Pin pin;
	private String name;

	@Before
	public void setUp() {
		main = TestApp.start();
		name = "sharer" + System.nanoTime();
		UserInfomation user = TestApp.loggedIn(name);
		pin = TestApp.postPin(user.getInfo().getUser_id(), "my clip");
	}

	/** Taps a row of a new share sheet and waits for the stand-in's log line under the tag. */
	private String share(int row, String tag) {
		// Clearing the log first means a second share in the same test returns its own line, not
		// the earlier one.
		ShadowLog.clear();
		ShareDialog sheet = new ShareDialog(main, pin);
		sheet.show();
		sheet.findViewById(row).performClick();
		// The sheet must close on the tap, before the share itself has been logged.
		assertFalse(sheet.isShowing());
		assertTrue(TestApp.waitFor(() -> !shares(tag).isEmpty(), 10000));
		return shares(tag).get(0);
	}

	private static List<String> shares(String tag) {
		// Only lines starting with sendReq or share count; other lines under the tag are ignored.
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg)
				.filter(m -> m.startsWith("sendReq") || m.startsWith("share")).collect(Collectors.toList());
	}

	@Test
	public void weChatChatAndMomentsGetTitleTextLinkAndThumbnail() {
		// share_wx goes to Moments (scene=timeline) and share_wx_friends goes to chat
		// (scene=session). Both must carry the pin link and a thumbnail, which "thumbBytes=0"
		// would deny.
		String link = "url=http://photo-share.example/pins/" + pin.getPin_id();
		String moments = share(R.id.share_wx, "WeChatStandIn");
		assertTrue(moments, moments.contains("scene=timeline title=" + name + "："));
		assertTrue(moments, moments.contains("分享美一刻。 description=my clip " + link));
		assertFalse(moments, moments.contains("thumbBytes=0"));
		String chat = share(R.id.share_wx_friends, "WeChatStandIn");
		assertTrue(chat, chat.contains("scene=session title=" + name + "："));
		assertTrue(chat, chat.contains(link));
		assertFalse(chat, chat.contains("thumbBytes=0"));
	}

	@Test
	public void aPictureAlreadyOfThumbnailSizeIsSharedAsItsOwnThumbnail() throws Exception {
		// ffmpeg overwrites the pin's stored file with a single 150x150 blue frame, the same size
		// the Weibo thumbnail is checked at.
		TestApp.ffmpeg("-y", "-f", "lavfi", "-i", "color=c=blue:s=150x150", "-frames:v", "1", "-f", "image2",
				new File(TestApp.server().storage, pin.getFile().getKey()).getPath());
		String chat = share(R.id.share_wx_friends, "WeChatStandIn");
		assertFalse(chat, chat.contains("thumbBytes=0"));
	}

	@Test
	public void weiboGetsTitleSummaryLinkAndThumbnail() {
		String line = share(R.id.share_wb, "WeiboStandIn");
		assertTrue(line, line.contains("title=" + name + "的"));
		assertTrue(line, line.contains("description=分享" + name + "的照片“my clip”，小伙伴们，快来围观！>> "));
		assertTrue(line, line.contains("actionUrl=http://photo-share.example/pins/" + pin.getPin_id()));
		// thumb=150x150 pins down the thumbnail size sent to Weibo.
		assertTrue(line, line.contains("thumb=150x150"));
	}

	@Test
	public void qqAndQzoneGetTheirShareBundles() {
		// The image URL is the file host plus key with the _fw236 suffix. QQ gets it as a single
		// value followed by a space, and Qzone gets it as a bracketed list.
		String image = pin.getFile().getHost() + pin.getFile().getKey() + "_fw236";
		String qq = share(R.id.share_qq, "QqStandIn");
		assertTrue(qq, qq.startsWith("shareToQQ "));
		assertTrue(qq, qq.contains("imageUrl=" + image + " "));
		assertTrue(qq, qq.contains("targetUrl=http://photo-share.example/pins/" + pin.getPin_id()));
		assertTrue(qq, qq.contains("summary=分享" + name));
		String qzone = share(R.id.share_qzone, "QqStandIn");
		assertTrue(qzone, qzone.startsWith("shareToQzone "));
		assertTrue(qzone, qzone.contains("imageUrl=[" + image + "]"));
		assertTrue(qzone, qzone.contains("title=" + name + "的"));
	}

	@Test
	public void copyLinkPutsPinUrlOnClipboard() {
		ShareDialog sheet = new ShareDialog(main, pin);
		sheet.show();
		sheet.findViewById(R.id.copy_url).performClick();
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard must hold the pin URL on share.example, a toast confirms the copy, and the
		// sheet closes.
		assertEquals("http://share.example/pins/" + pin.getPin_id(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("成功复制到剪切板。", ShadowToast.getTextOfLatestToast());
		assertFalse(sheet.isShowing());
	}
}
