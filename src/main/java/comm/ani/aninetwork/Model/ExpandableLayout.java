/*
 * The measured height is the children's normal height scaled by an expansion fraction. expand and
 * collapse go through setExpanded, which either jumps straight to the end value or runs a 300 ms
 * ValueAnimator from the current fraction. Each step goes through setExpansion, which stores
 * fraction and state, requests a new layout and tells the listener. The fraction starts at 0, so
 * the layout measures zero height until it is expanded.
 */
package comm.ani.aninetwork.Model;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * Shows the given fraction (0 collapsed .. 1 expanded) of its child's height; expand() and
 * collapse() animate that fraction.
 */
public class ExpandableLayout extends FrameLayout {

    public static final int COLLAPSED = 0;
    public static final int COLLAPSING = 1;
    public static final int EXPANDING = 2;
    public static final int EXPANDED = 3;
    private static final int DURATION = 300;

    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }

    private float expansion;
    /**
     * Holds one of the four constants above; it is EXPANDING or COLLAPSING only while an animation
     * is under way.
     */
    private int state = COLLAPSED;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private OnExpansionUpdateListener listener;
    private ValueAnimator animator;

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    public void expand() {
        setExpanded(true, true);
    }

    public void collapse() {
        collapse(true);
    }

    public void collapse(boolean animate) {
        setExpanded(false, animate);
    }

    private void setExpanded(boolean expand, boolean animate) {
        final float target = expand ? 1f : 0f;
        final int endState = expand ? EXPANDED : COLLAPSED;
        final int movingState = expand ? EXPANDING : COLLAPSING;
        // Cancelling the running animation first lets a reverse call start from where the old one
        // stopped, e.g. collapsing at 0.6 animates from 0.6 to 0 instead of jumping.
        if (animator != null) {
            animator.cancel();
        }
        if (!animate) {
            setExpansion(target, endState);
            return;
        }
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setInterpolator(interpolator);
        // The duration is the same 300 ms however far the fraction has to travel.
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The last animated value equals the target exactly, so the final update switches
                // the state to EXPANDED or COLLAPSED.
                setExpansion(value, value == target ? endState : movingState);
            }
        });
        animator.start();
    }

    private void setExpansion(float fraction, int newState) {
        // Skipping unchanged values avoids needless layout passes and duplicate listener calls.
        if (fraction == expansion && newState == state) {
            return;
        }
        expansion = fraction;
        state = newState;
        requestLayout();
        if (listener != null) {
            listener.onExpansionUpdate(fraction, newState);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The children are measured at full size first, then only the height is scaled, e.g. 240
        // px at fraction 0.25 gives 60 px.
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }
}
