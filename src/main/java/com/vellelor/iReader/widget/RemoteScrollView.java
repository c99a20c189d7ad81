/*
 * A HorizontalScrollView marked for use in RemoteViews layouts, so a widget layout can scroll its
 * contents sideways. It adds only the four standard constructors and, unlike its sibling views,
 * does not implement the widget host interface.
 */
package com.vellelor.iReader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.RemoteViews;

@RemoteViews.RemoteView
public class RemoteScrollView extends HorizontalScrollView {

    public RemoteScrollView(Context context) {
        super(context);
    }

    public RemoteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RemoteScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
