/*
 * Shows one app widget full-screen inside this activity and keeps the widget view and the shared
 * SdkManager in step with the activity's lifecycle. onCreate takes widgetId, requestCode and
 * provider from the launching intent and connects the manager. onStart then shows the widget at
 * once when that id is already bound to the same provider; otherwise it allocates a fresh id and
 * defers the start until the manager is connected. showWidget builds the host view inside
 * rootLayout, and from then on pause, resume, stop, restart, destroy and configuration changes are
 * passed to widgetView. Most command, colour, activation, key and motion callbacks from the widget
 * interfaces are wrapped in task objects and run on the UI thread.
 */
package com.evmerel.widget.common;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evmerel.widget.common.util.VivoLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Stack;

import galtafen.vivo_if.vivo_if.galtafen.AllowEnterPipBundleTask;
import galtafen.vivo_if.vivo_if.galtafen.AllowEnterPipTask;
import galtafen.vivo_if.vivo_if.galtafen.AllowPipTask;
import galtafen.vivo_if.vivo_if.galtafen.BundleCallTask;
import galtafen.vivo_if.vivo_if.galtafen.DelayedStartRunnable;
import galtafen.vivo_if.vivo_if.galtafen.DispatchKeyRunnable;
import galtafen.vivo_if.vivo_if.galtafen.DispatchTouchRunnable;
import galtafen.vivo_if.vivo_if.galtafen.FrozenFlagTask;
import galtafen.vivo_if.vivo_if.galtafen.FrozenStateTask;
import galtafen.vivo_if.vivo_if.galtafen.PipStateTask;
import galtafen.vivo_if.vivo_if.galtafen.SdkManager;
import galtafen.vivo_if.vivo_if.galtafen.StartCheckTask;
import galtafen.vivo_if.vivo_if.galtafen.VivoAppWidgetHost;
import galtafen.vivo_if.vivo_if.galtafen.VivoAppWidgetHostView;
import galtafen.vivo_if.vivo_if.galtafen.galtafen.IWidgetActive;
import galtafen.vivo_if.vivo_if.galtafen.vivo_for.WidgetHostListener;
import galtafen.vivo_if.vivo_if.galtafen.vivo_for.WidgetInputListener;
import galtafen.vivo_if.vivo_if.galtafen.vivo_int.ViewHelper;

/**
 * Implementing the input, host and active-widget interfaces lets the callbacks below reach the
 * widget view that this activity owns.
 */
public final class VivoComponentActivity extends Activity
    implements WidgetInputListener, WidgetHostListener, IWidgetActive {

  private static final String TAG = "VivoComponentActivity";
  /**
   * Starts as the intent extra, or 0 when it is absent. onStart replaces it with a newly allocated
   * id when the manager does not report it bound to provider.
   */
  public int widgetId;
  public ComponentName provider;
  public int requestCode;
  /**
   * Stays null until showWidget runs, so the lifecycle and forwarding methods here check it before
   * use.
   */
  public VivoAppWidgetHostView widgetView;
  public FrameLayout rootLayout;
  /**
   * Set only when onStart must wait for the manager to connect. The manager's stack keeps only a
   * weak reference, so this field is what keeps the task reachable.
   */
  public Runnable pendingStartTask;
  /**
   * Milliseconds between a connected onStart and the deferred start.
   */
  public int startDelay = 500;

  @Override public void onCreate(Bundle savedInstanceState) {
    VivoLog.d(TAG, "onCreate");
    // The feature and flags are set before super.onCreate and setContentView, because a window
    // feature cannot be requested once content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN;
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout);
    rootLayout = findViewById(R.id.root_layout);
    ViewHelper.attach(rootLayout, ViewHelper.MODE);
    // Release the freeform shadow drawables held by the vivo decor view.
    try {
      Window window = getWindow();
      String message;
      if (window == null) {
        message = "window null, return";
      } else {
        View decorView = window.getDecorView();
        if (decorView == null) {
          message = "decorView null, return";
        } else {
          // These are private fields read by reflection. If a decor view lacks one,
          // getDeclaredField throws and the catch below only logs, so creation continues.
          Field vivoDecorViewField = decorView.getClass().getDeclaredField("mVivoDecorView");
          vivoDecorViewField.setAccessible(true);
          Object vivoDecorView = vivoDecorViewField.get(decorView);
          if (vivoDecorView == null) {
            message = "vivoDecorView null, return";
          } else {
            Class<?> vivoDecorViewClass = vivoDecorView.getClass();
            Field shadowField = vivoDecorViewClass.getDeclaredField("mFreeformShadowBackgroundDrawable");
            shadowField.setAccessible(true);
            Field noFocusShadowField =
                vivoDecorViewClass.getDeclaredField("mFreeformNoFocusShadowBackgroundDrawable");
            noFocusShadowField.setAccessible(true);
            Field backgroundViewField = vivoDecorViewClass.getDeclaredField("mBackgroundView");
            backgroundViewField.setAccessible(true);
            Object shadow = shadowField.get(vivoDecorView);
            Object noFocusShadow = noFocusShadowField.get(vivoDecorView);
            Object backgroundView = backgroundViewField.get(vivoDecorView);
            // Each drawable is detached from its callback view before the references to it are
            // dropped.
            if (shadow instanceof Drawable) {
              ((Drawable) shadow).setCallback(null);
            }
            if (noFocusShadow instanceof Drawable) {
              ((Drawable) noFocusShadow).setCallback(null);
            }
            // The background view loses its background and that drawable is detached, but the
            // field that holds the view itself is left set; only the two shadow fields are nulled
            // below.
            if (backgroundView instanceof View) {
              Drawable background = ((View) backgroundView).getBackground();
              ((View) backgroundView).setBackground(null);
              if (background != null) {
                background.setCallback(null);
              }
            }
            shadowField.set(vivoDecorView, null);
            noFocusShadowField.set(vivoDecorView, null);
            System.gc();
            // The message logs the three objects as they were found, before they were cleared.
            message = "setVivoActivityDrawableNull " + shadow + "; " + noFocusShadow + "; "
                + backgroundView;
          }
        }
      }
      // Each null branch only chooses the log message; onCreate carries on in every case.
      VivoLog.d("VivoUtils", message);
    } catch (Exception e) {
      VivoLog.d("VivoUtils", e.getMessage());
    }
    // SdkManager is a process-wide singleton; it is initialised with the application, not this
    // activity, so it holds no reference to the activity.
    SdkManager.getInstance().init(getApplication());
    // Missing extras leave widgetId and requestCode at 0 and provider at null. A null provider
    // makes the match in onStart fail, so a new id is allocated.
    if (getIntent() != null) {
      widgetId = getIntent().getIntExtra("widgetId", 0);
      requestCode = getIntent().getIntExtra("requestCode", 0);
      provider = getIntent().getParcelableExtra("provider");
    }

    // Connection is requested on every create; onStart checks whether it has completed by calling
    // isConnected.
    SdkManager.getInstance().connect();
    SdkManager.getInstance().onActivityCreate(this, widgetId, provider);
  }

  @Override public void onStart() {
    super.onStart();
    VivoAppWidgetHost widgetHost = SdkManager.getInstance().widgetHost;
    AppWidgetManager appWidgetManager = SdkManager.getInstance().appWidgetManager;
    // Listening starts on every start, before the widget check, so the host is live when the view
    // is created.
    widgetHost.startListening();
    // This guard keeps a restart from adding a second host view to rootLayout; once the widget is
    // shown, later starts only notify the manager.
    if (widgetView == null) {
      boolean hasProvider = false;

      AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(widgetId);
      // Example: the intent gives widget 7 and provider P. If the manager reports 7 bound to P,
      // the widget is shown at once; an unbound id, a different provider or a null provider leads
      // to a new id.
      if (appWidgetInfo != null && provider != null && provider.equals(appWidgetInfo.provider)) {
        hasProvider = true;
      }

      // Inside this branch hasProvider is false, so both deferred tasks below receive false.
      if (!hasProvider) {
        // The new id overwrites the intent's value, so every later manager call from this activity
        // reports the new id.
        widgetId = widgetHost.allocateAppWidgetId();
        // Once connected to the launcher, the start runs after startDelay milliseconds (500 by
        // default); before that, the task is queued on the manager to run on connection.
        if (SdkManager.getInstance().isConnected()) {
          SdkManager.getInstance()
              .dispatchHandler
              .postDelayed(new DelayedStartRunnable(this, hasProvider), startDelay);
        } else {
          pendingStartTask = new StartCheckTask(this, hasProvider);
          SdkManager widgetManager = SdkManager.getInstance();
          // The stack is created lazily. It holds a WeakReference, so the task can be collected
          // once pendingStartTask stops referring to it.
          if (widgetManager.pendingRunnables == null) {
            widgetManager.pendingRunnables = new Stack<>();
          }
          widgetManager.pendingRunnables.push(new WeakReference<>(pendingStartTask));
        }
      } else {
        showWidget();
      }
    }

    // Runs on every start, whether the widget was shown, deferred or already present.
    SdkManager.getInstance().onActivityStart(this, widgetId, provider);
    VivoLog.d(TAG, "onStart");
  }

  /**
   * Show Widget.
   */
  public final void showWidget() {
    AppWidgetHost widgetHost = SdkManager.getInstance().widgetHost;
    // The info is read for the current widgetId, which may differ from the intent's value after
    // onStart reallocated it.
    AppWidgetProviderInfo appWidgetInfo =
        SdkManager.getInstance().appWidgetManager.getAppWidgetInfo(widgetId);
    // The cast relies on the manager's host returning its own view type; any other
    // AppWidgetHostView subclass would throw ClassCastException.
    widgetView = (VivoAppWidgetHostView) widgetHost.createView(getApplication(), widgetId, appWidgetInfo);
    widgetView.setAppWidget(widgetId, appWidgetInfo);
    widgetView.setPadding(0, 0, 0, 0);
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    // The view fills the root layout. A second call adds another view, which onStart avoids by
    // checking widgetView first.
    rootLayout.addView(widgetView, lp);
    VivoLog.d(TAG, "showWidgetHost widgetId:" + widgetId +":" + widgetView + ":" + widgetView.getChildCount());
    widgetView.onWidgetAttach();
    widgetView.setAnimWidgetActive(true, 0, -1);
    widgetView.requestChildSync();
    // The manager is told only after the view is attached and activated.
    SdkManager.getInstance().onActivityShowWidget(this, widgetId, provider);
  }

  /**
   * These static accessors take the activity as an argument and read or call the same members as
   * the instance API. They add no checks, so a null activity throws NullPointerException.
   */
  public static int getRequestCode(VivoComponentActivity activity) {
    return activity.requestCode;
  }

  public static ComponentName getProvider(VivoComponentActivity activity) {
    return activity.provider;
  }

  public static int getWidgetId(VivoComponentActivity activity) {
    return activity.widgetId;
  }

  public static void showWidget(VivoComponentActivity activity) {
    activity.showWidget();
  }

  public static VivoAppWidgetHostView getWidgetView(VivoComponentActivity activity) {
    return activity.widgetView;
  }

  /**
   * This runs before onCreate, so every resource used by the activity, including the layout
   * inflated in onCreate, sees the density chosen here.
   */
  @Override public void attachBaseContext(Context base) {
    Resources res = base.getResources();
    DisplayMetrics dm = res.getDisplayMetrics();
    // Working on a copy leaves the base context's own configuration unchanged.
    Configuration configuration = new Configuration(res.getConfiguration());
    VivoLog.d(TAG, "attachBaseContext: currentDensityDp: " + configuration.densityDpi
        + " widthPixels: " + dm.widthPixels + " deviceDefault: "
        + DisplayMetrics.DENSITY_DEVICE_STABLE);
    // The base is kept when the current density already equals the stable device density.
    // Otherwise a width of 1440 pixels forces 640 dpi and any other width restores the stable
    // density; with stable 480 and current 560, a width of 1080 gives 480 and a width of 1440
    // gives 640.
    if (dm.densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE) {
      configuration.densityDpi = dm.widthPixels == 1440 ?
          640: DisplayMetrics.DENSITY_DEVICE_STABLE;

      VivoLog.d(TAG, "attachBaseContext: result: " + configuration.densityDpi);
      base = base.createConfigurationContext(configuration);
    }

    super.attachBaseContext(base);
  }

  @Override public boolean dispatchKeyEvent(KeyEvent event) {
    VivoLog.d(TAG, "dispatchKeyEvent " + event);
    return super.dispatchKeyEvent(event);
  }

  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    VivoLog.d(TAG, "dispatchTouchEvent " + ev);
    return super.dispatchTouchEvent(ev);
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // State 20 carries the multi-window flag and the orientation. Any orientation other than
    // landscape, including undefined, is reported as portrait.
    if (widgetView != null) {
      Bundle args = new Bundle();
      args.putBoolean("multi_window", isInMultiWindowMode());
      args.putString("screen_orientation", newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
          ? "landscape" : "portrait ");
      widgetView.notifyWidgetState(20, args);
    }
    VivoLog.d(TAG, "onConfigurationChanged " + newConfig);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    VivoLog.d(TAG, "onDestroy");
    // Clearing this strong reference leaves only the manager's weak one, so the deferred start can
    // be collected once the activity is gone.
    if (pendingStartTask != null) {
      rootLayout.removeCallbacks(pendingStartTask);
      pendingStartTask = null;
    }

    if (widgetView != null) {
      widgetView.onWidgetDestroy();
    }

    // The manager is notified last, with the widget id in use at that point.
    SdkManager.getInstance().onActivityDestroy(this, widgetId, provider);
  }

  @Override public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
    super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
    if (widgetView != null) {
      Bundle args = new Bundle();
      // Uses the value passed in rather than querying the activity, and otherwise builds the same
      // bundle as onConfigurationChanged.
      args.putBoolean("multi_window", isInMultiWindowMode);
      args.putString("screen_orientation", newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
          ? "landscape" : "portrait ");
      widgetView.notifyWidgetState(20, args);
    }
    VivoLog.d(TAG, "onMultiWindowModeChanged " + isInMultiWindowMode + "," + newConfig);
  }

  @Override public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    SdkManager.getInstance().onActivityNewIntent(this, widgetId, provider);
    VivoLog.d(TAG, "onNewIntent");
  }

  @Override public void onPause() {
    super.onPause();
    if (widgetView != null) {
      widgetView.onWidgetPause();
    }

    SdkManager.getInstance().onActivityPause(this, widgetId, provider);
    VivoLog.d(TAG, "onPause");
  }

  @Override public void onRestart() {
    super.onRestart();
    VivoLog.d(TAG, "onRestart");
    // onStart runs right after this reset, sees widgetView set and does not create the view again.
    if (widgetView != null) {
      widgetView.onWidgetReset();
    }
  }

  @Override public void onResume() {
    super.onResume();
    if (widgetView != null) {
      widgetView.onWidgetResume();
    }

    SdkManager.getInstance().onActivityResume(this, widgetId, provider);
    VivoLog.d(TAG, "onResume");
  }

  @Override public void onStop() {
    super.onStop();
    if (widgetView != null) {
      // The view is detached but stays in rootLayout and in widgetView, so a later onStart skips
      // showWidget.
      widgetView.onWidgetDetach();
    }

    SdkManager.getInstance().onActivityStop(this, widgetId, provider);
    VivoLog.d(TAG, "onStop");
  }

  @Override public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    VivoLog.d(TAG, "onWindowFocusChanged hasWindowFocus " + hasWindowFocus());
  }

  @Override public int getWidgetId() {
    return widgetId;
  }

  /**
   * Both arguments are ignored; the data comes from this activity's view, or is null before
   * showWidget has run.
   */
  @Override public List<String> getDeepShortcutData(int widgetId, ComponentName componentName) {
    VivoLog.d(TAG, "onGetDeepShortcutData " + widgetView);
    return widgetView != null ? widgetView.getDeepShortcutData() : null;
  }

  @Override
  public void onCommandToWidget(int commandId, int sid, final Bundle args) {
    VivoLog.d(TAG, "onCommandToWidget " + commandId + "; " + sid);
    // Commands 31 to 34 become tasks run on the UI thread. Commands 32, 33 and 34 are dropped when
    // args is null, while 31 runs even then. Any other id goes to notifyWidgetState on the calling
    // thread, and is lost if the view does not exist yet.
    switch (commandId) {
      case 32:
        if (args != null) {
          // A missing key reads as false.
          final boolean allowPip = args.getBoolean("pip", false);
          runOnUiThread(new AllowEnterPipTask(this, allowPip, sid, args));
        }
        break;
      case 34:
        if (args != null) {
          final boolean pip = args.getBoolean("expand_pip", false);
          runOnUiThread(new AllowEnterPipBundleTask(this, pip, sid, args));
        }
        break;
      case 31:
        runOnUiThread(new FrozenFlagTask(this, args));
        break;
      case 33:
        if (args != null) {
          // A missing key reads as 0.
          final int keyLauncherAnimStatus = args.getInt("keyLauncherAnimStatus");
          runOnUiThread(new AllowPipTask(this, keyLauncherAnimStatus));
        }
        break;
      default:
        if (widgetView != null) {
          widgetView.notifyWidgetState(commandId, args);
        }
        break;
    }
  }

  /**
   * The widgetId argument is not compared with this activity's id; the bundle is always queued for
   * the UI thread.
   */
  @Override
  public void onCommand(int widgetId, Bundle args) {
    VivoLog.d(TAG, "onCommand " + widgetView);
    runOnUiThread(new FrozenStateTask(this, args));
  }

  @Override
  public void onWidgetColorChanged(int widgetId, String color, Bundle args) {
    VivoLog.d(TAG, "onWidgetColorChanged " + widgetView);
    runOnUiThread(new BundleCallTask(this, color, args));
  }

  @Override
  public void onWidgetActive(int widgetId, boolean active, int motion, int direction) {
    VivoLog.d(TAG, "onWidgetActive " + widgetView);
    runOnUiThread(new PipStateTask(this, active, motion, direction));
  }

  @Override
  public void setProviderChanged(boolean providerChange) {
    if (widgetView != null) {
      widgetView.setProviderChanged(providerChange);
    }
  }

  @Override
  public boolean onKeyEvent(ComponentName provider, int widgetId, KeyEvent event) {
    // Reports the event as consumed before the posted runnable has run, so the caller cannot learn
    // whether the activity handled it.
    runOnUiThread(new DispatchKeyRunnable(this, event));
    return true;
  }

  @Override public boolean onMotionEvent(ComponentName provider, int widgetId, MotionEvent event) {
    runOnUiThread(new DispatchTouchRunnable(this, event));
    return true;
  }

  @Override public ComponentName getProvider() {
    return provider;
  }
}
