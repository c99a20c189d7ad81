/*
 * Hosts widget content in a full-screen window with transparent system bars. onCreate inflates the
 * layout named by the launching intent's resId into the root frame. onAttachedToWindow then hands
 * that frame and the intent extras to SdkManager. onDestroy removes the activity from SdkManager's
 * list and asks the application instance to close the window. Key and touch events from the window
 * input listener are posted to the UI thread as tasks.
 */
package com.evmerel.widget.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evmerel.widget.common.util.VivoLog;

import galtafen.vivo_if.vivo_if.galtafen.vivo_for.WindowHostListener;
import galtafen.vivo_if.vivo_if.galtafen.vivo_for.WindowInputListener;
import galtafen.vivo_if.vivo_if.galtafen.KeyEventTask;
import galtafen.vivo_if.vivo_if.galtafen.SdkManager;
import galtafen.vivo_if.vivo_if.galtafen.TouchEventTask;
import galtafen.vivo_if.vivo_if.galtafen.vivo_int.ViewHelper;

public final class FullScreenActivity extends Activity implements WindowHostListener,WindowInputListener{
    public Bundle extras;
    public int widgetId;
    /**
     * Guards showWindow in onAttachedToWindow; set after the first show and cleared again in
     * onCreate and onDestroy.
     */
    public boolean attached = false;
    public int resId;
    public View childView;
    public FrameLayout rootLayout;

    public FullScreenActivity() { }

    @Override
    public void onDestroy() {
        VivoLog.d("FullScreenActivity", "onDestroy");
        super.onDestroy();
        // The window close is skipped when the application instance is null.
        SdkManager.getInstance().fullScreenActivities.remove(this);
        if (VivoWidgetApplication.mInstance!=null){
            VivoWidgetApplication.mInstance.closeWindow(extras);
        }
        this.attached = false;

    }

    /**
     * 当window 加入到当前窗口
     */
    @Override
    public void onAttachedToWindow() {
        VivoLog.d("FullScreenActivity", "onAttachedToWindow");
        super.onAttachedToWindow();
        // A repeated attach call skips showWindow while the flag is set, so the root frame is
        // shown once per creation.
        if (!attached) {
            SdkManager.getInstance().showWindow(this, rootLayout, extras);
            attached = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, or the platform rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // A dim amount of 0 leaves what is behind undimmed, and FLAG_NOT_TOUCH_MODAL passes
        // touches outside the window to windows behind it. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets
        // the bar colors set below take effect.
        layoutParams.dimAmount = 0;
        layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        super.onCreate(savedInstanceState);
        int navigationAndStatusBarColor = getResources().getColor(android.R.color.transparent, getTheme());
        window.setNavigationBarColor(navigationAndStatusBarColor);
        window.setStatusBarColor(navigationAndStatusBarColor);
        VivoLog.d("FullScreenActivity", "statusBarColor " + navigationAndStatusBarColor + ";navigationBarColor " + navigationAndStatusBarColor);
        setContentView(R.layout.layout);
        final Intent intent = getIntent();
        this.attached = false;
        rootLayout = findViewById(R.id.root_layout);
        ViewHelper.attach(rootLayout, ViewHelper.MODE);
        if (intent != null) {
            // A missing widgetId falls back to 0, which getWidgetId then reports.
            widgetId = intent.getIntExtra("widgetId", 0);
            final ComponentName provider = intent.getParcelableExtra("provider");
            // The whole intent bundle is kept and later given to showWindow and closeWindow.
            extras = intent.getExtras();
            // Without a resId extra nothing is inflated, resId stays 0 and childView stays null.
            if (intent.hasExtra("resId")) {
                try {
                    // If resId was stored as a non-int, getIntExtra yields Integer.MIN_VALUE,
                    // inflate throws, and the activity finishes and rethrows as
                    // IllegalArgumentException.
                    resId = intent.getIntExtra("resId", Integer.MIN_VALUE);
                    // With attachToRoot true, inflate adds the layout under rootLayout and returns
                    // rootLayout itself, not the inflated child.
                    childView = LayoutInflater.from(this).inflate(resId, rootLayout, true);
                } catch (Exception e) {
                    VivoLog.e("FullScreenActivity", "inflater child resId " + resId + " error", e);
                    finish();
                    throw new IllegalArgumentException(e);
                }
            }
        }
        VivoLog.d("FullScreenActivity", "onCreate resId " + resId + ";child is " + childView);
    }


    @Override
    public void onDetachedFromWindow() {
        VivoLog.d("FullScreenActivity", "onDetachedFromWindow");
        super.onDetachedFromWindow();

    }


    @Override
    public void onNewIntent(Intent intent) {
        VivoLog.d("FullScreenActivity", "onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        VivoLog.d("FullScreenActivity", "onPause");
        super.onPause();
    }

    @Override
    public void onRestart() {
        VivoLog.d("FullScreenActivity", "onRestart");
        super.onRestart();
    }

    @Override
    public void onResume() {
        VivoLog.d("FullScreenActivity", "onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        VivoLog.d("FullScreenActivity", "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        VivoLog.d("FullScreenActivity", "onStop");
        super.onStop();
    }

    /*
*获取字页面的widget号
*/
    @Override
    public int getWidgetId() {
        return this.widgetId;
    }

    @Override
    public boolean onKeyEvent(ComponentName provider, int appWidgetId, final KeyEvent event) {
        // The provider and id arguments are ignored. true is returned at once, before KeyEventTask
        // has run on the UI thread.
        runOnUiThread(
                new KeyEventTask(
                        FullScreenActivity.this,event
                )
        );
        return true;
    }

    @Override
    public boolean onTouchEvent(ComponentName provider, int appWidgetId, final MotionEvent ev) {
        // Touch events follow the same path as keys: TouchEventTask runs later on the UI thread,
        // and the event is reported handled immediately.
        runOnUiThread(
                new TouchEventTask(FullScreenActivity.this,ev)
        );
        return true;
    }

}
