/*
 * Runs a three-page welcome guide in a custom pager with a downsampled background bitmap, a page
 * change listener and a page transformer. The third page holds a start image that a separately
 * started thread can animate through the static helpers. The static accessors let listener and
 * thread classes in another package reach the private views. Pressing start on a first boot stores
 * a flag that the guide has been shown and opens the main activity; in every case the guide then
 * finishes.
 */
package me.belrinia.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import me.belrinia.android.MainActivity;
import me.belrinia.android.R;
import me.belrinia.android.widget.GuideViewPager;

import unnamed.GuidePageTransformer;
import unnamed.StartImagePulseThread;
import unnamed.WelcomeAnimationListener;
import unnamed.WelcomePageChangeListener;
import unnamed.WelcomePagerAdapter;

public class Welcome extends Activity {
    private static final String TAG = Welcome.class.getSimpleName();
    /**
     * Comes from the "is_first" intent extra and defaults to true when the extra is absent, so a
     * plain launch behaves like a first boot.
     */
    private boolean firstBoot;

    private ImageView startImage;
    private GuideViewPager pager;
    private ImageView imageOne;
    private ImageView imageTwo;
    private ImageView imageThree;

    // Accessors used by the listener and thread classes outside this package
    public static ImageView getImageOne(Welcome welcome) {
        return welcome.imageOne;
    }

    public static ImageView getImageTwo(Welcome welcome) {
        return welcome.imageTwo;
    }

    public static ImageView getImageThree(Welcome welcome) {
        return welcome.imageThree;
    }

    /**
     * This starts a view animation, so callers running off the main thread need to post it to the
     * UI thread.
     */
    public static void animateStartImage(Welcome welcome) {
        welcome.playStartAnimation();
    }

    public static ImageView getStartImage(Welcome welcome) {
        return welcome.startImage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        pager = (GuideViewPager) findViewById(R.id.pageviewer);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 decodes at a quarter of the width and height, so a 1080x1920 image
        // becomes 270x480 with one sixteenth of the pixels.
        options.inSampleSize = 4;
        pager.setBackGroud(BitmapFactory.decodeResource(getResources(), R.drawable.guide_bg_white, options));


        pager.setOnPageChangeListener(new WelcomePageChangeListener(this));
        // Passing true asks the pager to draw its pages in reverse order while the transformer
        // runs.
        pager.setPageTransformer(true, new GuidePageTransformer());

        Intent intent = getIntent();
        firstBoot = intent.getBooleanExtra("is_first",
                true);

        imageOne = (ImageView) findViewById(R.id.image_one);
        imageTwo = (ImageView) findViewById(R.id.image_two);
        imageThree = (ImageView) findViewById(R.id.image_three);

        //3个页面的图片
        LayoutInflater inflater = LayoutInflater.from(this);
        // These are inflated with no parent and are handed to the adapter in list order, which
        // fixes the page order.
        View viewOne = inflater.inflate(R.layout.view_pager_one, null);
        View viewTwo = inflater.inflate(R.layout.view_pager_two, null);
        View viewThree = inflater.inflate(R.layout.view_pager_three, null);

        // The start image lives in the third page and not in the activity layout, so it must be
        // looked up in that inflated view; it has to be assigned before the thread below starts.
        startImage = (ImageView) viewThree.findViewById(R.id.start_image);


        // 将要分页显示的View装入数组中
        ArrayList<View> viewContainter = new ArrayList<View>();
        viewContainter.add(viewOne);
        viewContainter.add(viewTwo);
        viewContainter.add(viewThree);


        WelcomePagerAdapter pagerAdapter = new WelcomePagerAdapter(this, viewContainter);
        pager.setAdapter(pagerAdapter);
        new StartImagePulseThread(Welcome.this).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void startbutton(View v) {
        // Only a first boot records the flag and opens the main activity; otherwise the activity
        // just closes and returns to its caller.
        if (firstBoot) {
            SharedPreferences.Editor ed = getSharedPreferences(
                    "FirstPreferences", Context.MODE_PRIVATE).edit();
            ed.putBoolean("FirstBoot", false);
            // commit writes synchronously, so the flag is stored before the main activity starts.
            ed.commit();
            Intent i = new Intent();
            i.setClass(Welcome.this, MainActivity.class);
            startActivity(i);
        }
        finish();
    }

    private void playStartAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f,
                1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.4f);

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(200);
        animationSet.setInterpolator(new AccelerateInterpolator());
        // Keeps the image at 110 percent scale and 0.4 alpha after the 200 ms run instead of
        // snapping back.
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new WelcomeAnimationListener(this));
        startImage.startAnimation(animationSet);
    }
}
