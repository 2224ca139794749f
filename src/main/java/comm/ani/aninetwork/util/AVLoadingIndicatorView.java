/*
 * The drawable is sized to the whole view and started at once if it is Animatable. It asks this
 * view to redraw through its callback, which verifyDrawable accepts. onSizeChanged keeps its
 * bounds matching the view, and onDetachedFromWindow stops its animation.
 */
package comm.ani.aninetwork.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/** Shows an animated indicator Drawable, created by class name. */
public class AVLoadingIndicatorView extends View {

    private Drawable indicator;

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicator(String className) {
        try {
            // The class needs a public no-argument constructor and must extend Drawable, as
            // MyCustomIndicator does; a ClassCastException is not caught here, while a failed
            // lookup keeps the previous indicator.
            indicator = (Drawable) Class.forName(className).newInstance();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
            return;
        }
        indicator.setCallback(this);
        // Before the first layout the size is 0 by 0; onSizeChanged sets the real bounds later.
        indicator.setBounds(0, 0, getWidth(), getHeight());
        if (indicator instanceof Animatable) {
            ((Animatable) indicator).start();
        }
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this, invalidateSelf from the indicator would not redraw this view, so the
        // animation would not show.
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (indicator != null) {
            indicator.setBounds(0, 0, w, h);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (indicator instanceof Animatable) {
            ((Animatable) indicator).stop();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicator != null) {
            indicator.draw(canvas);
        }
    }
}
