/*
 * Exercises the sign-in screen and the three screens it leads to, against a stub server started
 * once for the class. Each test begins from WelcomeActivityTest.startApp, which yields a
 * LoginActvity. submit fills in the form and presses login; open presses a control and starts the
 * activity that control launched. assertAnswered waits for a server reply and checks that the
 * screen can be used again. Results are read from views, snackbars, toasts and the preferences
 * file named by Parameters.PREF_TILE.
 */
package comm.ani.aninetwork;

import static comm.ani.aninetwork.WelcomeActivityTest.snack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import comm.ani.aninetwork.util.Parameters;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The sign-in screen and the screens its "Login with OTP", "Forgot Password?" and "REGISTER" controls open. */
@RunWith(RobolectricTestRunner.class)
public class LoginActvityTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void signInStoresTheProfileAndOpensTheDrawer() {
        DrawerActivity drawer = WelcomeActivityTest.signIn("U1001", "river123");

        // Each field the server returned for U1001 ends up under its own key, including the token,
        // and the drawer header greets the user by name.
        assertEquals("Login Successfull", ShadowToast.getTextOfLatestToast());
        SharedPreferences sp = prefs();
        assertEquals("U1001", sp.getString(Parameters.PREF_USERID, ""));
        assertEquals("C-1001", sp.getString(Parameters.PREF_CLIENTID, ""));
        assertEquals("mira@mail.example", sp.getString(Parameters.PREF_Email, ""));
        assertEquals("9000000001", sp.getString(Parameters.PREF_MOBILE, ""));
        assertEquals("tok-mira-7f3a", sp.getString(Parameters.PREF_TOKEN, ""));
        assertEquals("Hey ! Mira Lakefield", ((TextView) drawer.findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndReenablesTheButtons() {
        LoginActvity login = submit("U1001", "wrong-pass");
        // Checked right after the click, before any reply: the overlay shows and neither button
        // takes clicks while the request is out.
        assertEquals(View.VISIBLE, login.findViewById(R.id.loading_layout).getVisibility());
        assertFalse(login.findViewById(R.id.login).isClickable());
        assertFalse(login.findViewById(R.id.register).isClickable());

        assertAnswered(login, "Invalid User ID or Password");
        // A refused sign-in stores no user id; the empty default is what an absent key returns.
        assertEquals("", prefs().getString(Parameters.PREF_USERID, ""));
    }

    @Test
    public void failedConnectionShowsItsMessage() {
        // Stopping the server first makes the request fail at connection time; finally restarts it
        // for the rest of the class.
        StubServer.stop();
        try {
            LoginActvity login = submit("U1001", "river123");

            StubServer.waitFor(() -> login.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
            // Only the start of the failure message is compared.
            StubServer.waitFor(() -> snack(login) != null && snack(login).startsWith("Failed to connect"));
            // After the failure the login button takes clicks again and the screen stays open.
            assertTrue(login.findViewById(R.id.login).isClickable());
            assertFalse(login.isFinishing());
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void otpSignInRefusesAShortNumberAndKeepsTheOtpStepOnAWrongOtp() {
        LoginWithOtpActivity otpScreen = open(R.id.login_with_otp, LoginWithOtpActivity.class);
        EditText mobile = otpScreen.findViewById(R.id.edit_mobile), otp = otpScreen.findViewById(R.id.edit_otp);
        Button button = otpScreen.findViewById(R.id.login);
        View otpView = otpScreen.findViewById(R.id.otp_view);

        // Six digits fail the local length check, so no request is sent and the overlay stays
        // hidden.
        mobile.setText("900000");
        button.performClick();
        assertEquals("Please Enter Valid Mobile Number", mobile.getError().toString());
        assertEquals(View.GONE, otpScreen.findViewById(R.id.loading_layout).getVisibility());
        WelcomeActivityTest.clearSnackbars();

        // The stub does not know this well-formed number and refuses it, and the OTP row stays
        // hidden.
        mobile.setText("9111111111");
        button.performClick();
        assertAnswered(otpScreen, "This mobile number is not registered");
        assertEquals(View.GONE, otpView.getVisibility());

        // Once the number is accepted, the OTP row appears and the same button submits the OTP,
        // its text changing to Login.
        mobile.setText("9000000001");
        button.performClick();
        StubServer.waitFor(() -> otpView.getVisibility() == View.VISIBLE);
        assertEquals("Login", button.getText().toString());
        StubServer.waitFor(() -> "Otp Sent To Your Number Successfully".equals(snack(otpScreen)));
        WelcomeActivityTest.clearSnackbars();

        // A wrong code is refused by the server, and the OTP row stays visible.
        otp.setText("000000");
        button.performClick();
        assertAnswered(otpScreen, "Invalid OTP");
        assertEquals(View.VISIBLE, otpView.getVisibility());

        // StubServer.otp gives the code the stub issued for this number, so the right one can be
        // typed.
        otp.setText(StubServer.otp("9000000001"));
        button.performClick();
        // Success finishes the OTP screen, starts the drawer and stores the same user id and token
        // as a password sign-in does.
        StubServer.waitFor(otpScreen::isFinishing);
        assertEquals(DrawerActivity.class.getName(), shadowOf(otpScreen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("U1001", prefs().getString(Parameters.PREF_USERID, ""));
        assertEquals("tok-mira-7f3a", prefs().getString(Parameters.PREF_TOKEN, ""));
    }

    @Test
    public void forgottenPasswordIsResetWithAnOtpAndThenSignsIn() {
        ForgetPasswordActivity reset = open(R.id.forget_password, ForgetPasswordActivity.class);
        EditText password = reset.findViewById(R.id.password), confirm = reset.findViewById(R.id.confirm_pass);
        Button button = reset.findViewById(R.id.login);
        ((EditText) reset.findViewById(R.id.edit_mobile)).setText("9000000002");
        button.performClick();
        StubServer.waitFor(() -> reset.findViewById(R.id.otp_view).getVisibility() == View.VISIBLE);

        ((EditText) reset.findViewById(R.id.edit_otp)).setText(StubServer.otp("9000000002"));
        password.setText("brook789");
        confirm.setText("brook780");
        button.performClick();
        assertEquals("Confirm password does not match", confirm.getError().toString());

        confirm.setText("brook789");
        button.performClick();
        // The reset finishes the screen, shows a toast and starts the sign-in screen again.
        StubServer.waitFor(reset::isFinishing);
        assertEquals("Password Reset Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActvity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
        // U1002 can now sign in with brook789, so the reset through 9000000002 changed that
        // account's password.
        WelcomeActivityTest.signIn("U1002", "brook789");
        assertEquals("tok-tom-2c9d", prefs().getString(Parameters.PREF_TOKEN, ""));
    }

    @Test
    public void newConnectionRequestIsCheckedAndSentAndClosesTheScreen() {
        RegisterActivity register = open(R.id.register, RegisterActivity.class);
        EditText name = register.findViewById(R.id.edit_name), mobile = register.findViewById(R.id.edit_mobile);
        View button = register.findViewById(R.id.register);

        // An empty form fails first on the name. With a name filled in, five digits then fail the
        // mobile check.
        button.performClick();
        assertEquals("Please Enter Your Name", name.getError().toString());
        name.setText("Ana Fields");
        mobile.setText("98765");
        button.performClick();
        assertEquals("Please Enter Valid Mobile Number", mobile.getError().toString());
        // The overlay never showed, so both checks ran before any request.
        assertEquals(View.GONE, register.findViewById(R.id.loading_layout).getVisibility());

        mobile.setText("9876543210");
        ((EditText) register.findViewById(R.id.edit_email)).setText("ana@mail.example");
        ((EditText) register.findViewById(R.id.edit_address)).setText("3 Mill Lane");
        // With all four fields valid, the request is sent and the screen closes itself with the
        // server's toast.
        button.performClick();
        StubServer.waitFor(register::isFinishing);
        assertEquals("We have received your new connection request, our team will be in touch with you soon.",
                ShadowToast.getTextOfLatestToast());
    }

    /**
     * Starts a fresh sign-in screen, fills in both fields and presses login without waiting, so
     * the caller can check the state while the request is out.
     */
    private static LoginActvity submit(String userId, String password) {
        LoginActvity login = WelcomeActivityTest.startApp();
        ((EditText) login.findViewById(R.id.edit_user_id)).setText(userId);
        ((EditText) login.findViewById(R.id.edit_pass)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /** Waits for the reply, then checks the server's message shows and the controls work again. */
    private static void assertAnswered(Activity screen, String message) {
        // Waiting for the overlay to hide first means the request has finished before the snackbar
        // text is compared.
        StubServer.waitFor(() -> screen.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        StubServer.waitFor(() -> message.equals(snack(screen)));
        // Any screen passed in must have both a login and a register control; otherwise
        // findViewById returns null and the call throws.
        assertTrue(screen.findViewById(R.id.login).isClickable());
        assertTrue(screen.findViewById(R.id.register).isClickable());
        assertFalse(screen.isFinishing());
        // Dismisses the snackbars so a later assertAnswered on the same screen cannot match this
        // message.
        WelcomeActivityTest.clearSnackbars();
    }

    /** Presses a control on the sign-in screen and starts the screen it opens. */
    private static <T extends Activity> T open(int control, Class<T> screen) {
        LoginActvity login = WelcomeActivityTest.startApp();
        login.findViewById(control).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        // Fails if the control started a different screen; if it started none, next is null and
        // this line throws.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The launching intent is passed through so the new screen gets its extras.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Parameters.PREF_TILE, Context.MODE_PRIVATE);
    }
}
