/*
 * Lays out as a square whose side is the width the parent offers; the height the parent offers is
 * ignored.
 */
package me.belrinia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 正方形关系布局
 */
public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);

        // The width spec is passed as the height spec too, so the layout and its children are
        // measured against a square box of the width's size.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
