/*
 * A TextView for widget titles that, when the host reports a widget id, asks the enclosing
 * CustomWidgetRootView to refresh its data. The other host callbacks do nothing, and setText only
 * forwards to TextView.
 */
package com.vellelor.iReader.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.evmerel.widget.common.IVivoWidgetBase;

@RemoteViews.RemoteView
public class RemoteTitleTextView extends TextView implements IVivoWidgetBase {
    public RemoteTitleTextView(Context context) {
        super(context);
    }

    public RemoteTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteTitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RemoteTitleTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onWidgetStateChange(int state, Bundle bundle) {

    }

    @Override
    public void onWidgetColorChange(String color, Bundle bundle) {

    }

    @Override
    public String getWidgetDeepShortcutsData() {
        return null;
    }

    @Override
    public void updateWidgetId(int widgetId) {
        // The refresh runs only for this exact nesting: the title inside a RemoteRelativeLayout,
        // inside a CustomWidgetRootView. Any other parent chain makes the update do nothing, and
        // the widgetId value itself is not used.
        ViewParent parent = getParent();
        if (null != parent && parent instanceof RemoteRelativeLayout) {
            parent = parent.getParent();
            if (null != parent && parent instanceof CustomWidgetRootView) {
                ((CustomWidgetRootView)parent).refreshData();
            }
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }
}
