package galtafen.vivo_if.vivo_if.galtafen;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.evmerel.widget.common.IVivoWidgetBase;
import com.evmerel.widget.common.R;
import com.evmerel.widget.common.util.VivoLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import galtafen.vivo_if.vivo_if.galtafen.vivo_int.AnimWidgetBaseReflect;

public final class VivoAppWidgetHostView extends AppWidgetHostView
{
  public ViewGroup.OnHierarchyChangeListener mChildChangeListener = new ChildChangeListener(this);
  /**
   * Only requestChildSync sets this, and nothing here clears it, so once true it stays true for
   * the life of the view.
   */
  public boolean mChildSyncNeeded = false;
  public boolean frozen = false;
  /**
   * False until the first updateAppWidget call. A null first update only sets it, without applying
   * anything.
   */
  public boolean mInit = false;
  public ArrayList<IVivoWidgetBase> mNewAnimViews = new ArrayList<>();
  public ArrayList<View> mOldAnimViews = new ArrayList<>();
  /**
   * Consumed by the next null update, which then skips applying, or overwritten by
   * setProviderChanged.
   */
  public boolean mProviderChange = false;
  public int mWidgetId;

  public VivoAppWidgetHostView(Context context, int widgetId, AppWidgetProviderInfo info)
  {
    super(context);
    // With clipping off for children and padding, descendants can draw outside this view's bounds.
    setClipChildren(false);
    setClipToPadding(false);
    setOnHierarchyChangeListener(this.mChildChangeListener);
    this.mWidgetId = widgetId;
  }

  // Widgets implementing IVivoWidgetBase are collected as new anim views, other recognized anim views as old ones
  public final void collectAnimViews(View view, List<IVivoWidgetBase> newAnimViews, List<View> oldAnimViews)
  {
    // Children are visited before their parent, so the lists are in post-order. A group G whose
    // child A also qualifies yields A, then G. A view is never in both lists.
    if ((view instanceof ViewGroup))
    {
      ViewGroup group = (ViewGroup)view;
      int childCount = group.getChildCount();
      for (int i = 0; i < childCount; i++)
      {
        View child = group.getChildAt(i);
        collectAnimViews(child, newAnimViews, oldAnimViews);
      }
    }
    if ((view instanceof IVivoWidgetBase))
      newAnimViews.add((IVivoWidgetBase)view);
    else if (AnimWidgetBaseReflect.getInstance().isAnimWidget(view))
      oldAnimViews.add(view);
  }

  private void setAnimViewsInit(View view)
  {
    if ((view instanceof ViewGroup))
    {
      ViewGroup group = (ViewGroup)view;
      int childCount = group.getChildCount();
      for (int i = 0; i < childCount; i++)
      {
        View child = group.getChildAt(i);
        setAnimViewsInit(child);
      }
    }
    // A new-style view gets state 10 with direction -1 and motion 0. That is the same state
    // setAnimWidgetActive sends for activation, so children added later start out active.
    // Old-style views get the reflected onActive with motion 0 and direction -1.
    if ((view instanceof IVivoWidgetBase))
    {
      Bundle bundle = new Bundle();
      bundle.putInt("direction", -1);
      bundle.putInt("motion", 0);
      ((IVivoWidgetBase)view).onWidgetStateChange(10, bundle);
    }
    else
    {
      if (!AnimWidgetBaseReflect.getInstance().isAnimWidget(view))
        return;
      AnimWidgetBaseReflect.getInstance().onActive(view, 0, -1);
    }
  }

  public static void initChildAnim(VivoAppWidgetHostView hostView, View view)
  {
    hostView.setAnimViewsInit(view);
  }

  public static boolean isChildSyncNeeded(VivoAppWidgetHostView hostView)
  {
    return hostView.mChildSyncNeeded;
  }

  public List<String> getDeepShortcutData()
  {
    // New-style views come first, then old-style ones, and null results are skipped. With no anim
    // views the list is empty, never null.
    List<String> shortcuts = new ArrayList<>();
    VivoLog.d("VivoAppWidgetHostView", "getDeepShortcutData mAnimViews " + this.mNewAnimViews.size() + ";mOldAnimWidgets " + this.mOldAnimViews.size());
    if (this.mNewAnimViews != null)
    {
      for (IVivoWidgetBase widget : this.mNewAnimViews)
      {
        String shortcutData = widget.getWidgetDeepShortcutsData();
        if (shortcutData != null)
          shortcuts.add(shortcutData);
      }
    }
    if (this.mOldAnimViews != null)
    {
      for (View view : this.mOldAnimViews)
      {
        // Old anim views expose their shortcut data only through reflection
        Method shortcutMethod = AnimWidgetBaseReflect.getInstance().deepShortcutsDataMethod;
        String shortcutData = null;
        // When the reflected method is missing, each old view logs once and adds nothing.
        if (shortcutMethod == null)
        {
          VivoLog.d("BBKAnimWidgetBaseReflect", "getWidgetDeepShortcutsData method not found");
        }
        else
        {
          try
          {
            shortcutData = (String)shortcutMethod.invoke(view);
          }
          catch (Exception e)
          {
            VivoLog.d("BBKAnimWidgetBaseReflect", "getWidgetDeepShortcutsData error, " + view, e);
          }
        }
        if (shortcutData != null)
          shortcuts.add(shortcutData);
      }
    }
    return shortcuts;
  }

  /**
   * Only new-style views receive the state; old-style views are not notified.
   */
  public void notifyWidgetState(int state, Bundle bundle)
  {
    if (this.mNewAnimViews != null)
    {
      for (IVivoWidgetBase widget : this.mNewAnimViews)
        widget.onWidgetStateChange(state, bundle);
    }
  }

  public void onWidgetAttach()
  {
  }

  public void onWidgetColorChange(String color, Bundle bundle)
  {
    VivoLog.d("VivoAppWidgetHostView", "onWidgetColorChange mAnimViews " + this.mNewAnimViews.size());
    if (this.mNewAnimViews != null)
    {
      // One bundle is shared by all widgets. A null argument is replaced by a single new Bundle on
      // the first pass, and a caller's bundle gets "color_suggested" written into it. With no
      // new-style views nothing runs.
      for (IVivoWidgetBase widget : this.mNewAnimViews)
      {
        if (bundle == null)
          bundle = new Bundle();
        bundle.putString("color_suggested", color);
        widget.onWidgetStateChange(30, bundle);
      }
    }
  }

  public void onWidgetDestroy()
  {
  }

  public void onWidgetDetach()
  {
  }

  public void onWidgetPause()
  {
  }

  public void onWidgetReset()
  {
  }

  public void onWidgetResume()
  {
  }

  public void requestChildSync()
  {
    this.mChildSyncNeeded = true;
  }

  public View getDefaultView()
  {
    VivoLog.e("VivoAppWidgetHostView", "getDefaultView " + getAppWidgetInfo());
    return super.getDefaultView();
  }

  public View getErrorView()
  {
    VivoLog.e("VivoAppWidgetHostView", "getErrorView " + getAppWidgetInfo());
    ImageView imageView = new ImageView(getContext());
    Resources resources = getResources();
    if (resources != null)
    {
      Drawable drawable = resources.getDrawable(R.drawable.error_view);
      // Falls back to the super error view when resources or the drawable are missing. Otherwise
      // it shows the drawable centred on white.
      if (drawable != null)
      {
        imageView.setImageDrawable(drawable);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setBackgroundColor(Color.WHITE);
        return imageView;
      }
    }
    return super.getErrorView();
  }

  public final void initAnimViews()
  {
    // Clearing first keeps the lists from holding views left over from the previous RemoteViews
    // tree.
    this.mNewAnimViews.clear();
    this.mOldAnimViews.clear();
    collectAnimViews(this, this.mNewAnimViews, this.mOldAnimViews);
    // Each new-style view gets this host's widget id; old-style views are not told their id.
    for (IVivoWidgetBase widget : this.mNewAnimViews)
      widget.updateWidgetId(this.mWidgetId);
    VivoLog.d("VivoAppWidgetHostView", "initAnimViews: " + getAppWidgetInfo() + ";widgetId = " + getAppWidgetId() + ";anim view size " + this.mNewAnimViews.size() + ";old anim view size " + this.mOldAnimViews.size());
  }

  public boolean isMotionAllowed(boolean active, int motion)
  {
    // Refuses only one case: activation with motion 4 while the keyguard is locked. For example,
    // active true and motion 4 when locked gives false, but active false and motion 4 gives true.
    if (active)
    {
      if (motion == 0)
        return true;
      if (motion == 4 && SdkManager.getInstance().keyguardManager.isKeyguardLocked())
      {
        VivoLog.i("VivoAppWidgetHostView", "motion_window_resume, keyGuard locked, disallow");
        return false;
      }
    }
    return true;
  }

  public void setAnimWidgetActive(boolean active, int motion, int direction)
  {
    VivoLog.d("VivoAppWidgetHostView", "setAnimWidgetActive:" + active + " ,motion=" + AnimWidgetBaseReflect.getInstance().motionName(motion) + " ,direction=" + direction + " ,widget is " + getAppWidgetInfo());
    String message;
    if (!isMotionAllowed(active, motion))
    {
      message = "disallow";
    }
    else
    {
      // With both lists empty it logs and returns without sending anything, and child sync is not
      // requested.
      if (this.mNewAnimViews.size() > 0 || this.mOldAnimViews.size() > 0)
      {
        // Old-style views are handled before new-style ones. Every new-style view gets the same
        // bundle, with state 10 for active and 11 for inactive.
        for (View view : this.mOldAnimViews)
        {
          AnimWidgetBaseReflect animHelper = AnimWidgetBaseReflect.getInstance();
          if (active)
          {
            animHelper.onActive(view, motion, direction);
          }
          else
          {
            // Old anim views are deactivated through their reflected onInactive method
            Method inactiveMethod = animHelper.inactiveMethod;
            if (inactiveMethod == null)
            {
              VivoLog.d("BBKAnimWidgetBaseReflect", "onInactive method not found");
            }
            else
            {
              try
              {
                inactiveMethod.invoke(view, motion);
              }
              catch (Exception e)
              {
                VivoLog.d("BBKAnimWidgetBaseReflect", "onInactive error, " + view, e);
              }
            }
          }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("direction", direction);
        bundle.putInt("motion", motion);
        for (IVivoWidgetBase widget : this.mNewAnimViews)
        {
          widget.onWidgetStateChange(active ? 10 : 11, bundle);
        }
        // Motion 0 requests child sync whether active is true or false.
        if (motion == 0)
          requestChildSync();
        return;
      }
      message = "setAnimWidgetActive anim size = 0, so return";
    }
    VivoLog.d("VivoAppWidgetHostView", message);
  }

  public void updateAppWidget(RemoteViews remoteViews)
  {
    Log.d("VivoAppWidgetHostView", "updateAppWidget, remoteViews " + remoteViews + ";frozen " + this.frozen + ";init " + this.mInit + ";provided changed " + this.mProviderChange);
    // A null update is skipped twice over. The first call ever only marks init. While
    // mProviderChange is set, the call clears it and returns. Any other null update goes through
    // to super.
    if (remoteViews == null)
    {
      if (!this.mInit)
      {
        this.mInit = true;
        return;
      }
      if (this.mProviderChange)
      {
        this.mProviderChange = false;
        return;
      }
    }
    // A non-null first update also marks init, so a later null update is no longer treated as the
    // first.
    this.mInit = true;
    // A frozen view drops the update outright. Nothing stores it, so unfreezing does not replay
    // it.
    if (this.frozen)
      return;
    try
    {
      super.updateAppWidget(remoteViews);
      // If super throws, the exception is logged and initAnimViews does not run, so the lists keep
      // their earlier contents.
      initAnimViews();
    }
    catch (Exception e)
    {
      VivoLog.e("VivoAppWidgetHostView", "updateAppWidget exception : " + e);
    }
  }

  public void dispatchDraw(Canvas canvas)
  {
    super.dispatchDraw(canvas);
  }

  /**
   * With an empty body, focus changes are not forwarded to any child views.
   */
  public void dispatchWindowFocusChanged(boolean hasFocus)
  {
  }

  public void draw(Canvas canvas)
  {
    VivoLog.d("VivoAppWidgetHostView", "frozen draw:  " + this.frozen);
    if (this.frozen)
      return;
    super.draw(canvas);
  }

  public void onDescendantInvalidated(View child, View target)
  {
    if (this.frozen)
      return;
    super.onDescendantInvalidated(child, target);
  }

  public void requestLayout()
  {
    // Layout requests made while frozen are lost, not deferred.
    if (this.frozen)
      return;
    super.requestLayout();
  }

  public void setFrozen(boolean frozen)
  {
    VivoLog.d("VivoAppWidgetHostView", "enableFrozen " + frozen + ";old frozen state " + this.frozen);
    // Only the change from frozen to unfrozen invalidates, to redraw the frames skipped by draw.
    // Setting the same value twice does nothing.
    boolean changed = frozen != this.frozen;
    this.frozen = frozen;
    if (!frozen && changed)
      invalidate();
  }

  public void setProviderChanged(boolean providerChange)
  {
    this.mProviderChange = providerChange;
  }
}
