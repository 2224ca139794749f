/*
 * Draws a view into a new ARGB bitmap of the view's current size.
 */
package comm.ani.aninetwork.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class Layout_to_Image {

    Context context;
    View view;

    public Layout_to_Image(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public Bitmap convert_layout() {
        // Bitmap.createBitmap rejects a zero size, so a view not yet laid out yields a blank 1 by
        // 1 bitmap instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
