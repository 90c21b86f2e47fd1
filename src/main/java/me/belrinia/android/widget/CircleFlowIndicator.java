/*
 * Draws one anti-aliased dot whose colour, radius and fade-out time come from the layout
 * attributes. A positive fadeOut starts a CircleFlowAnimationTask from the constructor. Through
 * the static accessors that task can read the time and store or fetch the animation. When that
 * animation ends, fadeOutListener sets the view to GONE. With fadeOut 0 or unset, the dot stays.
 */
package me.belrinia.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import unnamed.CircleFlowAnimationTask;
import unnamed.StyleableIds;

/**
 * 圆点指示器：显示fadeOut毫秒后淡出
 */
public class CircleFlowIndicator extends View {

    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final int fadeOutTime;
    private Animation fadeOutAnimation;

    /**
     * Only onAnimationEnd acts; GONE also frees the layout space that the faded dot took.
     */
    public Animation.AnimationListener fadeOutListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            setVisibility(View.GONE);
        }
    };

    public static int getFadeOutTime(CircleFlowIndicator indicator) {
        return indicator.fadeOutTime;
    }

    public static void setFadeOutAnimation(CircleFlowIndicator indicator, Animation animation) {
        indicator.fadeOutAnimation = animation;
    }

    public static Animation getFadeOutAnimation(CircleFlowIndicator indicator) {
        return indicator.fadeOutAnimation;
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CircleFlowIndicator);
        activePaint.setColor(a.getColor(StyleableIds.CircleFlowIndicator_activeColor, 0xFFFFFFFF));
        // The default radius is 4 dp in pixels, e.g. 4 × density 2.0 = 8 px.
        radius = a.getDimension(StyleableIds.CircleFlowIndicator_ccradius,
                4 * context.getResources().getDisplayMetrics().density);
        fadeOutTime = a.getInt(StyleableIds.CircleFlowIndicator_fadeOut, 0);
        a.recycle();
        if (fadeOutTime > 0) {
            new CircleFlowAnimationTask(this).execute();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The centre sits one radius in from the top-left padding, so the dot touches the padding
        // edges.
        canvas.drawCircle(getPaddingLeft() + radius, getPaddingTop() + radius, radius, activePaint);
    }
}
