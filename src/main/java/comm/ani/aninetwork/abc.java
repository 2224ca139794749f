/*
 * Shows the about screen and writes the app's version name after a "v", e.g. versionName 2.1 gives
 * "v2.1".
 */
package comm.ani.aninetwork;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** About this app: its name and version. */
public class abc extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abc);
        TextView text_version = findViewById(R.id.text_version);
        try {
            text_version.setText("v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
