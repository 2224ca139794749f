/*
 * The dot sizes follow one animator that runs from 0 to 1 every 900 ms and repeats without end.
 * Each update stores the phase and invalidates, and draw turns the phase into a radius per dot.
 * start and stop drive that animator, so a host such as AVLoadingIndicatorView only needs to call
 * them.
 */
package comm.ani.aninetwork.util;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/** Three dots in a row, each growing and shrinking a third of a cycle after the one before. */
public class MyCustomIndicator extends Drawable implements Animatable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float phase;

    public MyCustomIndicator() {
        paint.setColor(Color.rgb(0, 150, 136));
        animator.setDuration(900);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float step = bounds.width() / 3f;
        // Each dot gets a third of the width; the largest radius is 80% of half the smaller of
        // that third and the height, e.g. bounds 300 by 100 give step 100 and maxRadius 40.
        float maxRadius = Math.min(step, bounds.height()) / 2f * 0.8f;
        for (int i = 0; i < 3; i++) {
            // Adding i/3 keeps the dots a third of a cycle apart.
            float t = (phase + i / 3f) % 1f;
            // scale runs from 1 at t 0 down to 0.3 at t 0.5 and back to 1, e.g. at phase 0 the
            // dots have scales 1, 0.53 and 0.53.
            float scale = 0.3f + 0.7f * Math.abs(1f - 2f * t);
            canvas.drawCircle(bounds.left + step * (i + 0.5f), bounds.exactCenterY(), maxRadius * scale, paint);
        }
    }

    @Override
    public void start() {
        // Guarding on isStarted keeps a second start from restarting the cycle at 0.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        animator.end();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
