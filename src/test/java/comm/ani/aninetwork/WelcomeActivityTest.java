/*
 * Robolectric tests of app start-up, with static helpers. startApp builds WelcomeActivity and
 * starts LoginActvity from the intent it records. signIn fills the login form, waits through
 * StubServer until the login screen finishes, and builds the drawer. snack reads the newest
 * snackbar text. Robolectric records a started activity's intent instead of launching it, so each
 * next screen is built by hand from that intent. Only the stored-user test starts the IspServer
 * child, stopping it in finally; the empty user id test runs without a server and checks the
 * error, the hidden loading overlay and the clickable button.
 */
package comm.ani.aninetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import comm.ani.aninetwork.fragment.DashBoardFrament;
import comm.ani.aninetwork.util.Parameters;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher, the sign-in screen and the skip to the drawer for a stored user. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /** Starts the launcher and returns the screen it hands on to, started in its turn. */
    static LoginActvity startApp() {
        clearSnackbars();
        // setup runs create, start and resume; the launcher's request for the next screen is only
        // recorded.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // getNextStartedActivity removes the intent it returns, so a later call gives the
        // following one or null.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActvity.class.getName(), next.getComponent().getClassName());
        // Building from the recorded intent passes its extras on to the new screen.
        return Robolectric.buildActivity(LoginActvity.class, next).setup().get();
    }

    /**
     * Lets the snackbar on screen time out, and forgets one that an earlier test left: Robolectric drops
     * its timeout, so the snackbar manager would keep it as shown. A new snackbar shown while another is
     * up waits in line, held only weakly, and the garbage collector may take it before its turn.
     */
    static void clearSnackbars() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        try {
            // SnackbarManager is not public API, so it is reached by reflection; a missing class,
            // method or field fails the test through the AssertionError below.
            Class<?> manager = Class.forName("com.google.android.material.snackbar.SnackbarManager");
            Method getInstance = manager.getDeclaredMethod("getInstance");
            getInstance.setAccessible(true);
            Field current = manager.getDeclaredField("currentSnackbar");
            current.setAccessible(true);
            // invoke(null) works because getInstance is static; with currentSnackbar null, the
            // next snackbar shown becomes current at once instead of waiting in line.
            current.set(getInstance.invoke(null), null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the newest snackbar shown in the screen's window. */
    static String snack(Activity screen) {
        // A one-element array lets the recursive find hand back its result.
        TextView[] last = {null};
        find(screen.getWindow().getDecorView(), last);
        // null when the window holds no snackbar text view.
        return last[0] == null ? null : last[0].getText().toString();
    }

    private static void find(View view, TextView[] last) {
        // Each view is checked before its children, in child order, so a later match overwrites an
        // earlier one and the last matching text view in the tree wins.
        if (view.getId() == com.google.android.material.R.id.snackbar_text) last[0] = (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), last);
        }
    }

    /** Signs in on the sign-in screen against the running stand-in and opens the drawer it starts. */
    static DrawerActivity signIn(String userId, String password) {
        LoginActvity login = startApp();
        ((EditText) login.findViewById(R.id.edit_user_id)).setText(userId);
        ((EditText) login.findViewById(R.id.edit_pass)).setText(password);
        // The click handler starts the request, and a successful sign-in must finish this screen.
        login.findViewById(R.id.login).performClick();
        // Needs a running server; if the screen never finishes, this fails after 15 s.
        StubServer.waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(DrawerActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DrawerActivity.class, next).setup().get();
    }

    @Test
    public void launcherOpensTheSignInScreen() {
        LoginActvity login = startApp();

        // The description is printed for the test log only; the assertions below check the three
        // controls.
        StringBuilder shown = new StringBuilder();
        describe(login.getWindow().getDecorView(), shown);
        System.out.println("First screen (" + login.getLocalClassName() + "):\n" + shown);
        // isShown is false if the view or any ancestor is not visible, or if the view is not
        // attached to a window.
        assertTrue(login.findViewById(R.id.edit_user_id).isShown());
        assertTrue(login.findViewById(R.id.edit_pass).isShown());
        assertTrue(login.findViewById(R.id.login).isShown());
    }

    @Test
    public void storedUserGoesOnToTheDashboard() {
        // Seeds the preferences before startApp, so LoginActvity finds a stored user id, name and
        // token when it is created; commit writes before returning.
        RuntimeEnvironment.getApplication().getSharedPreferences(Parameters.PREF_TILE, Context.MODE_PRIVATE).edit()
                .putString(Parameters.PREF_USERID, "U1001").putString(Parameters.PREF_NAME, "Mira Lakefield")
                .putString(Parameters.PREF_TOKEN, "tok-mira-7f3a").commit();
        StubServer.start();
        try {
            LoginActvity login = startApp();

            // With a stored user, the sign-in screen finishes during setup without any input.
            assertTrue(login.isFinishing());
            Intent next = shadowOf(login).getNextStartedActivity();
            assertEquals(DrawerActivity.class.getName(), next.getComponent().getClassName());
            DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class, next).setup().get();
            TextView packageName = drawer.findViewById(R.id.package_name);
            // Waits only until some text appears; the exact package name is asserted after.
            StubServer.waitFor(() -> packageName.getText().length() > 0);
            assertTrue(drawer.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof DashBoardFrament);
            assertEquals("Home 50 Mbps", packageName.getText().toString());
            assertEquals("DASHBOARD", ((TextView) drawer.findViewById(R.id.tool_title)).getText().toString());
            assertEquals("Hey ! Mira Lakefield", ((TextView) drawer.findViewById(R.id.username)).getText().toString());
        } finally {
            // Stopping in finally frees the child's ports even when an assertion fails.
            StubServer.stop();
        }
    }

    @Test
    public void emptyUserIdIsRefusedAndNothingIsSent() {
        // No server is started for this test.
        LoginActvity login = startApp();
        ((EditText) login.findViewById(R.id.edit_pass)).setText("secret");

        login.findViewById(R.id.login).performClick();

        assertEquals("Please Enter Your User ID", ((EditText) login.findViewById(R.id.edit_user_id)).getError().toString());
        // After the refused click, the loading overlay stays hidden and the button stays
        // clickable.
        assertEquals(View.GONE, login.findViewById(R.id.loading_layout).getVisibility());
        assertTrue(login.findViewById(R.id.login).isClickable());
    }

    /** One line for each shown text, hint or control, in screen order. */
    private static void describe(View view, StringBuilder out) {
        // A hidden view skips its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Drops the AppCompat prefix, so AppCompatEditText is listed as EditText.
            String kind = view.getClass().getSimpleName().replace("AppCompat", "");
            // Empty text falls back to the hint; a view with neither text nor hint prints "hint:
            // null".
            String value = text.getText().length() > 0 ? text.getText().toString() : "hint: " + text.getHint();
            out.append("  [").append(kind).append("] ").append(value).append('\n');
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }
}
