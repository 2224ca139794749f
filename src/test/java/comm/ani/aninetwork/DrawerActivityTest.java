/*
 * Drives the signed-in drawer under Robolectric against a stub server that the class starts once
 * before its tests and stops after them. Each test signs in through WelcomeActivityTest.signIn,
 * which hands back the started DrawerActivity. The test then picks drawer rows by position with
 * open and reads the main container with shown and text. Replies arrive off the main thread, so
 * the tests poll with StubServer.waitFor instead of asserting straight after a click. The session
 * is the shared preferences file named by Parameters.PREF_TILE, which session() reads.
 */
package comm.ani.aninetwork;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import comm.ani.aninetwork.fragment.*;
import comm.ani.aninetwork.util.Parameters;

import java.time.Duration;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The drawer and the screens it opens: profile, password change, FAQs, call us, logout, the error screen. */
@RunWith(RobolectricTestRunner.class)
public class DrawerActivityTest {

    /**
     * One stub server serves every test here; tests that stop it start it again in a finally block
     * so the tests after them can still reach it.
     */
    @BeforeClass
    public static void startServer() { StubServer.start(); }

    @AfterClass
    public static void stopServer() { StubServer.stop(); }

    /**
     * Clicks the drawer row at position. It builds that row's view from the adapter, because
     * performItemClick needs one, and passes position as both position and id. It then idles the
     * main looper so the fragment swap and the title change have run before the caller asserts.
     */
    static void open(DrawerActivity d, int position) {
        ListView list = d.findViewById(R.id.drawer_listview);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Whatever fragment sits in main_container at this moment, or null if none has been added yet.
     */
    static Fragment shown(DrawerActivity d) {
        return d.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /**
     * Casts without checking, so id must name a TextView, or a subclass such as EditText, in the
     * activity's current layout.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The same preferences file the app keeps its session in; the logout test expects it to be
     * completely empty afterwards.
     */
    static SharedPreferences session() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Parameters.PREF_TILE, Context.MODE_PRIVATE);
    }

    @Test
    public void headerAndEachEntryOpenTheirScreen() {
        DrawerActivity d = WelcomeActivityTest.signIn("U1001", "river123");
        assertEquals("Hey ! Mira Lakefield", text(d, R.id.username));
        assertEquals("v1.0", text(d, R.id.tv_version));
        // Both arrays are indexed by drawer position. Position 7 is the call-us row, which opens
        // no fragment, so both arrays hold null there and the loop skips it.
        Class<?>[] screens = {DashBoardFrament.class, ProfileFragment.class, BillPaymentFragment.class, RenewelFragment.class,
                PaymentHistoryFragment.class, AddComplaintFragment.class, ComplaintHistoryFragment.class, null, GetFaQs.class, ChangePassword.class};
        String[] titles = {"DASHBOARD", "MY PROFILE", "BILL PAYMENT", "RENEW PACKAGE", "PAYMENT HISTORY", "ADD COMPLAINT",
                "COMPLAINT HISTORY", null, "FAQS", "CHANGE PASSWORD"};
        // Going from 9 down to 0 makes each click change the screen from the one before. Position
        // 10, logout, is left out because it would end the session.
        for (int p = 9; p >= 0; p--) {
            if (p == 7) continue;
            open(d, p);
            assertEquals(screens[p], shown(d).getClass());
            assertEquals(titles[p], text(d, R.id.tool_title));
        }
    }

    @Test
    public void backWarnsOnceThenFinishes() {
        DrawerActivity d = WelcomeActivityTest.signIn("U1001", "river123");
        // The first press only warns with a toast and keeps the activity; the second press, with
        // no time passing in between, finishes it.
        d.onBackPressed();
        assertEquals("Press Back Again To Exit", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isFinishing());
        d.onBackPressed();
        assertTrue(d.isFinishing());
    }

    @Test
    public void logoutClearsTheSessionAndOpensSignIn() {
        DrawerActivity d = WelcomeActivityTest.signIn("U1001", "river123");
        // Position 10 is logout. Every key in the preference file must be gone, not only the
        // token.
        open(d, 10);
        assertTrue(session().getAll().isEmpty());
        assertTrue(d.isFinishing());
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals(LoginActvity.class.getName(), next.getComponent().getClassName());
        // Starting the sign-in screen from that intent must not finish it at once, so with an
        // empty session the user stays on sign-in.
        assertFalse(Robolectric.buildActivity(LoginActvity.class, next).setup().get().isFinishing());
    }

    @Test
    public void callUsNeedsThePhonePermission() {
        DrawerActivity d = WelcomeActivityTest.signIn("U1001", "river123");
        // Signing in already asks for permissions once, and Robolectric records that as a
        // REQUEST_PERMISSIONS activity. Taking it off the queue here leaves the started-activity
        // queue empty for the null check below.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(d).getNextStartedActivity().getAction());
        View tile = d.findViewById(R.id.layout_call_us);
        // Counting starts here so earlier toasts, such as the sign-in one, are left out.
        int toasts = ShadowToast.shownToastCount();
        open(d, 7);
        tile.performClick();
        // With CALL_PHONE denied, both the drawer row and the tile show the permission toast. That
        // makes exactly two more toasts, and no call is started.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("Please Give Permision to make call in setting ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(d).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        open(d, 7);
        tile.performClick();
        // With the permission granted, the row and the tile each start an ACTION_CALL, so two call
        // intents are queued, both to the same number.
        for (int i = 0; i < 2; i++) {
            Intent call = shadowOf(d).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:1800123456", call.getDataString());
        }
    }

    @Test
    public void profileShowsTheStoredDetailsAndUpdatesThem() {
        DrawerActivity d = WelcomeActivityTest.signIn("U1001", "river123");
        // The package name is filled in by a server reply after sign-in; waiting for it means the
        // profile data has loaded before the profile screen opens.
        StubServer.waitFor(() -> text(d, R.id.package_name).length() > 0);
        open(d, 1);
        EditText email = d.findViewById(R.id.edit_email);
        // ids and shows pair up by index. Only the user id label carries a prefix; the edit fields
        // show the bare values.
        int[] ids = {R.id.tv_user_id, R.id.edit_name, R.id.edit_email, R.id.edit_mobile, R.id.edit_address, R.id.package_name};
        String[] shows = {"User Id: C-1001", "Mira Lakefield", "mira@mail.example", "9000000001", "12 Lake Road, Riverside", "Home 50 Mbps"};
        for (int i = 0; i < ids.length; i++) assertEquals(shows[i], text(d, ids[i]));
        // Only the label is fixed here; the date after it is not compared.
        assertTrue(text(d, R.id.expiry_on).startsWith("Expire On : "));

        // This address fails the local email check. The field gets an error and the loading
        // overlay never shows, so no request goes out.
        email.setText("mira@lake");
        d.findViewById(R.id.edit_profile).performClick();
        assertEquals("Please Enter Valid Email Address", email.getError().toString());
        assertEquals(View.GONE, d.findViewById(R.id.loading_layout).getVisibility());
        // Clears the snackbars so the later wait on the success text cannot match an old one.
        WelcomeActivityTest.clearSnackbars();

        // Dots, capitals and a hyphen in the domain pass the check, so this time the update is
        // sent.
        email.setText("Mira.L@home.lake-2.example");
        d.findViewById(R.id.edit_profile).performClick();
        StubServer.waitFor(() -> "Profile Details Successfully Updated".equals(WelcomeActivityTest.snack(d)));
        assertEquals("Mira.L@home.lake-2.example", session().getString(Parameters.PREF_Email, ""));
        // A second drawer is driven by the intent of a fresh sign-in, so the email it shows comes
        // from the updated session and not from the first activity's views.
        ActivityController<DrawerActivity> again = Robolectric.buildActivity(DrawerActivity.class,
                WelcomeActivityTest.signIn("U1001", "river123").getIntent()).setup();
        open(again.get(), 1);
        again.recreate(); // as on a rotation: the profile stays
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(again.get()) instanceof ProfileFragment);
        assertEquals("Mira.L@home.lake-2.example", text(again.get(), R.id.edit_email));
    }

    @Test
    public void changePasswordChecksLocallyThenOnTheServer() {
        DrawerActivity d = WelcomeActivityTest.signIn("U1002", "hill456");
        open(d, 9);
        EditText old = d.findViewById(R.id.old_pass), pass = d.findViewById(R.id.new_pass), confirm = d.findViewById(R.id.confirm_pass);
        View change = d.findViewById(R.id.change_pass);
        // field[i] is where the error of the i-th press is expected. confirm appears twice because
        // once all three fields are filled, the fourth press fails on peak789 against peak780.
        EditText[] field = {old, pass, confirm, confirm};
        String[] typed = {"wrong00", "peak789", "peak780"}, error = {"Please Enter Old Password", "Please Enter New Password",
                "Please Enter Confirm Password", "Confirm Password Does not Matched"};
        // Each pass presses with the fields filled so far, checks the error, then fills the field
        // that just failed; on the fourth pass nothing more is typed.
        for (int i = 0; i < 4; i++) {
            change.performClick();
            assertEquals(error[i], field[i].getError().toString());
            if (i < 3) field[i].setText(typed[i]);
        }
        // No request went out during the local checks, so the overlay never showed.
        assertEquals(View.GONE, d.findViewById(R.id.loading_layout).getVisibility());
        WelcomeActivityTest.clearSnackbars();

        confirm.setText("peak789");
        change.performClick();
        // The new passwords now match, so the request is sent, and the server refuses the wrong
        // old password with a snackbar.
        StubServer.waitFor(() -> "Old password is incorrect".equals(WelcomeActivityTest.snack(d)));
        old.setText("hill456");
        change.performClick();
        StubServer.waitFor(() -> "Password Changed Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Signing in with peak789 checks that the change reached the server.
        WelcomeActivityTest.signIn("U1002", "peak789");
    }

    @Test
    public void faqsListTheQuestionsAndToggleTheirAnswers() {
        DrawerActivity d = WelcomeActivityTest.signIn("U1001", "river123");
        open(d, 8);
        RecyclerView list = d.findViewById(R.id.list);
        // The stub answers with three questions. Waiting on the child count covers both the reply
        // and the layout of the rows.
        StubServer.waitFor(() -> list.getChildCount() == 3);
        String[] questions = {"How do I pay my bill?", "How do I renew my package?", "How do I report a fault?"};
        for (int i = 0; i < 3; i++) assertEquals(questions[i], ((TextView) list.getChildAt(i).findViewById(R.id.expand_button)).getText().toString());
        View question = list.getChildAt(0).findViewById(R.id.expand_button), answer = list.getChildAt(0).findViewById(R.id.expandable_layout);
        // Answers start collapsed, at zero height.
        assertEquals(0, answer.getHeight());
        question.performClick();
        // Runs a second of looper time so the expand animation has finished before the height is
        // read; the collapse below is handled the same way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(answer.getHeight() > 0);
        assertEquals("Open Bill Payment, check the amount and press Pay.", ((TextView) answer.findViewById(R.id.ans)).getText().toString());
        question.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, answer.getHeight());
    }

    @Test
    public void failedCallShowsNoConnectionAndRefreshReopensTheScreen() {
        DrawerActivity d = WelcomeActivityTest.signIn("U1001", "river123");
        StubServer.waitFor(() -> text(d, R.id.package_name).length() > 0);
        // The server is started again in finally even if an assertion fails, so later tests in the
        // class still reach it.
        try {
            StubServer.stop();
            open(d, 8);
            // The fragment can be found before its view is created, so the wait also covers the
            // view.
            StubServer.waitFor(() -> shown(d) instanceof NoInternetFragment && shown(d).getView() != null);
            assertEquals("No Internet Connection", text(d, R.id.error_message_description));
            assertEquals("Please check your internet connection and try again.", text(d, R.id.error_message));
        } finally {
            StubServer.start();
        }
        // With the server back, the error screen's button brings back the screen that failed, here
        // the FAQ list with its three rows.
        d.findViewById(R.id.button).performClick();
        StubServer.waitFor(() -> shown(d) instanceof GetFaQs && ((RecyclerView) d.findViewById(R.id.list)).getChildCount() == 3);
    }

    @Test
    public void serverFaultShowsSomethingWentWrong() {
        // A user id with a token the stub does not know sends the app past the sign-in form
        // straight to the drawer. The drawer's first call then meets a server fault rather than a
        // refused connection.
        session().edit().putString(Parameters.PREF_USERID, "U1001").putString(Parameters.PREF_TOKEN, "tok-unknown").commit();
        LoginActvity login = WelcomeActivityTest.startApp();
        DrawerActivity d = Robolectric.buildActivity(DrawerActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        StubServer.waitFor(() -> shown(d) instanceof NoInternetFragment && shown(d).getView() != null);
        // The same error fragment as for a lost connection, but showing the fault texts instead.
        assertEquals("Something Went Wrong !!!", text(d, R.id.error_message_description));
        assertEquals("Sorry We Are Facing Some Technical Issue . Please Refresh Page After Sometime . ", text(d, R.id.error_message));
    }
}
