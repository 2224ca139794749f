package comm.ani.aninetwork.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The image view the loading screens show their loader drawable in. */
public class GIFView extends AppCompatImageView {

    /**
     * Both constructors only pass through. All drawing is done by AppCompatImageView.
     */
    public GIFView(Context context) {
        super(context);
    }

    public GIFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
