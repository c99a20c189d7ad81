/*
 * A TextView subclass that only forwards its three constructors to TextView. The RemoteView
 * annotation is what lets a RemoteViews layout inflated by the host use the class.
 */
package com.vellelor.iReader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews;
import android.widget.TextView;

/**
 * TextView that the widget host may inflate through RemoteViews.
 */
@RemoteViews.RemoteView
public class CustomTextView extends TextView {
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
