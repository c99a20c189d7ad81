/*
 * A RecyclerView that can be named in RemoteViews layouts and meets the widget host interface with
 * empty callbacks: it ignores state, colour and widget-id changes and offers no deep shortcut
 * data.
 */
package com.vellelor.iReader.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.RemoteViews;

import com.evmerel.widget.common.IVivoWidgetBase;

@RemoteViews.RemoteView
public class RemoteRecyclerView extends RecyclerView implements IVivoWidgetBase {
    public RemoteRecyclerView(Context context) {
        super(context);
    }

    public RemoteRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
