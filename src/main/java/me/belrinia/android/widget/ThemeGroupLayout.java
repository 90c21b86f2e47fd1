/*
 * A vertical LinearLayout that keeps a theme Observable next to its children. ThemeView children
 * added through addThemeView are also registered as observers, so a notification on the observable
 * reaches each of them. removeAllViews drops the children and the observers together, keeping both
 * sets in step.
 */
package me.belrinia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Observable;

import unnamed.ThemeObservable;

public class ThemeGroupLayout extends LinearLayout {

    /**
     * Public so callers can notify it. Views added with the inherited addView are not registered
     * and get no updates.
     */
    public Observable observable;

    public ThemeGroupLayout(Context context) {
        super(context);
        observable = new ThemeObservable(this);
    }

    public ThemeGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        observable = new ThemeObservable(this);
    }

    public void addThemeView(ThemeView view, int index, ViewGroup.LayoutParams params) {
        super.addView(view, index, params);
        observable.addObserver(view);
    }

    public void addThemeView(ThemeView view, ViewGroup.LayoutParams params) {
        super.addView(view, params);
        observable.addObserver(view);
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // The observer list is cleared here so that removed views no longer receive theme
        // notifications.
        observable.deleteObservers();
    }
}
