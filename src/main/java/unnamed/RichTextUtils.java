package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.belrinia.android.R;
import me.belrinia.android.ui.ActivityTag;
import me.belrinia.android.ui.ActivityUser;

/**
 * Rich text of pins, comments and messages: "@name" mentions and "#tag#" topics.
 */
public class RichTextUtils {

	private static final Pattern MENTION = Pattern.compile("@([^\\s@#:：,，]+)");
	private static final Pattern TOPIC = Pattern.compile("#([^#\\s][^#]*)#");

	/**
	 * Colours each mention and topic and makes it open the user's profile or the tag's pins (needs
	 * LinkMovementMethod on the TextView).
	 */
	public static SpannableString buildSpannable(String text, Context context) {
		SpannableString span = new SpannableString(text);
		Matcher m = MENTION.matcher(text);
		while (m.find()) {
			Intent intent = new Intent(context, ActivityUser.class);
			intent.putExtra("userName", m.group(1));
			span.setSpan(new LinkSpan(context, intent), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		m = TOPIC.matcher(text);
		while (m.find()) {
			Intent intent = new Intent(context, ActivityTag.class);
			intent.putExtra("tag", m.group(1));
			span.setSpan(new LinkSpan(context, intent), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	/**
	 * Rebuilds saved text for the editor: each mention is drawn as one image, as when it was added.
	 */
	public static SpannableString toRichText(String text, Context context) {
		SpannableString span = new SpannableString(text);
		Matcher m = MENTION.matcher(text);
		while (m.find()) {
			Bitmap bitmap = createMentionBitmap(context, 0, 20, m.group(), 14, R.color.blue);
			span.setSpan(new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE), m.start(), m.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	/**
	 * Draws text (textSize in sp, colour resource colorId) on a transparent bitmap heightDp dp high,
	 * with padding px on each side.
	 */
	public static Bitmap createMentionBitmap(Context context, int padding, int heightDp, String text,
			int textSize, int colorId) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize * context.getResources().getDisplayMetrics().scaledDensity);
		paint.setColor(context.getResources().getColor(colorId));
		int width = (int) Math.ceil(paint.measureText(text)) + 2 * padding;
		int height = (int) (heightDp * context.getResources().getDisplayMetrics().density);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
		Paint.FontMetrics fm = paint.getFontMetrics();
		new Canvas(bitmap).drawText(text, padding, (height - fm.bottom - fm.top) / 2, paint);
		return bitmap;
	}

	/**
	 * The names mentioned in the text, comma separated ("" when none).
	 */
	public static String extractAtUids(CharSequence text, Context context) {
		StringBuilder names = new StringBuilder();
		Matcher m = MENTION.matcher(text);
		while (m.find()) {
			if (names.length() > 0) {
				names.append(",");
			}
			names.append(m.group(1));
		}
		return names.toString();
	}

	/**
	 * A short pop: grows the view to scale and back.
	 */
	public static void animateView(View view, float scale) {
		ScaleAnimation animation = new ScaleAnimation(1f, scale, 1f, scale,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(150);
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		view.startAnimation(animation);
	}

	private static class LinkSpan extends ClickableSpan {
		private final Context context;
		private final Intent intent;

		LinkSpan(Context context, Intent intent) {
			this.context = context;
			this.intent = intent;
		}

		@Override
		public void onClick(View widget) {
			context.startActivity(intent);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(context.getResources().getColor(R.color.blue));
			ds.setUnderlineText(false);
		}
	}
}
