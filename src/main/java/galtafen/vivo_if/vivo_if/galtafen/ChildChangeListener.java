/*
 * Listens for children added to a VivoAppWidgetHostView. Once that view has asked for child sync,
 * each new child subtree gets its animation views initialised, and removals are ignored.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import android.view.View;
import android.view.ViewGroup;

import com.evmerel.widget.common.util.VivoLog;

public class ChildChangeListener
  implements ViewGroup.OnHierarchyChangeListener
{
  public final VivoAppWidgetHostView hostView;

  public ChildChangeListener(VivoAppWidgetHostView hostView)
  {
    this.hostView = hostView;
  }

  public void onChildViewAdded(View parent, View child)
  {
    VivoLog.d("VivoAppWidgetHostView", "onChildViewAdded " + child + "; " + VivoAppWidgetHostView.isChildSyncNeeded(this.hostView));
    // Before requestChildSync has run, added children are only logged and are not initialised.
    if (VivoAppWidgetHostView.isChildSyncNeeded(this.hostView))
      VivoAppWidgetHostView.initChildAnim(this.hostView, child);
  }

  public void onChildViewRemoved(View parent, View child)
  {
  }
}
