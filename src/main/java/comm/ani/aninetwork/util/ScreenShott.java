/*
 * Captures a view's whole window as a bitmap and writes a bitmap as a PNG into the shared Pictures
 * folder, through one lazily created instance.
 */
package comm.ani.aninetwork.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenShott {

    private static ScreenShott instance;

    public static ScreenShott getInstance() {
        if (instance == null) {
            instance = new ScreenShott();
        }
        return instance;
    }

    public Bitmap takeScreenShotOfRootView(View view) {
        View root = view.getRootView();
        // Before layout the root has no size and createBitmap rejects zero, so null is returned
        // instead.
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    public File saveScreenshotToPicturesFolder(Context context, Bitmap bitmap, String filePrefix) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The name is the prefix plus the current time in milliseconds, so saves made at different
        // milliseconds don't overwrite each other.
        File file = new File(dir, filePrefix + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The File is returned whether or not writing succeeded; an IOException is only printed.
        return file;
    }
}
