/*
 * An ImageView that clips its own drawing to a rounded rectangle covering the whole view. The 4 dp
 * corner radius is converted to pixels once, at construction.
 */
package com.vellelor.iReader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * ImageView whose content is clipped to rounded corners.
 */
public class RoundImageView extends ImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final float radius;

    public RoundImageView(Context context) {
        super(context);
        radius = Util.dipToPixel2(context, 4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds and path are rebuilt on every draw so that a resize is picked up. The clip is set
        // before super.onDraw so that the image itself is clipped.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
