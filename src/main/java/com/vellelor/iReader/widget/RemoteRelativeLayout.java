/*
 * A RelativeLayout usable in RemoteViews layouts that implements the widget host interface without
 * acting on any callback. RemoteTitleTextView checks for this type as its direct parent when
 * passing a widget-id update up to CustomWidgetRootView, so the title must sit directly inside it
 * for that refresh to happen.
 */
package com.vellelor.iReader.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.evmerel.widget.common.IVivoWidgetBase;

@RemoteViews.RemoteView
public class RemoteRelativeLayout extends RelativeLayout implements IVivoWidgetBase {
    public RemoteRelativeLayout(Context context) {
        super(context);
    }

    public RemoteRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RemoteRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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

    }
}
