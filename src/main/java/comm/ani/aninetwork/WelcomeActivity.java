package comm.ani.aninetwork;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** The launcher: hands over to the login screen, which itself skips to the drawer when signed in. */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, LoginActvity.class));
        // finish() removes this screen, so Back from the login screen does not come back here.
        finish();
    }
}
