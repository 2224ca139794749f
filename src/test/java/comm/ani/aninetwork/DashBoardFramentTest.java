/*
 * Checks the dashboard's figures as filled from StubServer, the pay-now button with and without
 * dues, and the tiles that open other screens. loaded waits until the dashboard is shown and its
 * reply written, and click idles the main looper so the fragment switch a click causes has
 * happened before shown() is checked. withReply signs in by writing the session directly and swaps
 * in a server that answers with one fixed body; the complaint history test also uses it. The tile
 * test returns to the dashboard through drawer entry 0 before each tile.
 */
package comm.ani.aninetwork;

import static comm.ani.aninetwork.DrawerActivityTest.shown;
import static comm.ani.aninetwork.DrawerActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpsServer;

import comm.ani.aninetwork.fragment.*;
import comm.ani.aninetwork.util.Parameters;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The dashboard: the package figures from the server, pay now, and its tiles. */
@RunWith(RobolectricTestRunner.class)
public class DashBoardFramentTest {

    @BeforeClass
    public static void startServer() { StubServer.start(); }

    @AfterClass
    public static void stopServer() { StubServer.stop(); }

    static void loaded(DrawerActivity d) {
        // Checking the fragment alone is not enough: the package name is empty until the dashboard
        // reply has been handled.
        StubServer.waitFor(() -> shown(d) instanceof DashBoardFrament && text(d, R.id.package_name).length() > 0);
    }

    static void click(DrawerActivity d, int id) {
        d.findViewById(id).performClick();
        // Without idling, the fragment transaction the click starts may not have run yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the check on a signed-in drawer whose server answers every call with this reply; then the stand-in starts again. */
    static void withReply(String reply, Consumer<DrawerActivity> check) throws Exception {
        // The user id and token are written straight into the session, so the drawer opens signed
        // in without passing through the sign-in screen.
        DrawerActivityTest.session().edit().putString(Parameters.PREF_USERID, "U1001").putString(Parameters.PREF_TOKEN, "tok-mira-7f3a").commit();
        HttpsServer server = StubServer.replying(reply, new AtomicReference<>());
        try {
            // The activity is built only after the replying server is up, so its first requests
            // reach that server.
            check.accept(Robolectric.buildActivity(DrawerActivity.class).setup().get());
        } finally {
            // The fixed-reply server is stopped with no delay and the usual server is started
            // again, even when the check throws.
            server.stop(0);
            StubServer.start();
        }
    }

    @Test
    public void showsTheServersFiguresAndPayNowOpensBillPayment() {
        DrawerActivity d = WelcomeActivityTest.signIn("U1001", "river123");
        loaded(d);
        assertEquals("Home 50 Mbps", text(d, R.id.package_name));
        // The expected text keeps its trailing space.
        assertEquals("12 Days Remaining to Use ", text(d, R.id.days_remaining));
        assertEquals("Expire On : " + LocalDate.now().plusDays(12).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")),
                text(d, R.id.expiry_on));
        assertEquals("Hi, You have some dues", text(d, R.id.dues_text));
        assertEquals("DUE AMOUNT : RS.1200", text(d, R.id.dues_amount));
        assertTrue(d.findViewById(R.id.pay_now).isShown());
        // The percentage text is shown exactly as the server figure with a percent sign.
        assertEquals("60%", text(d, R.id.package_percent));
        click(d, R.id.pay_now);
        assertTrue(shown(d) instanceof BillPaymentFragment);
    }

    @Test
    public void aPercentageThatIsNoNumberLeavesTheOtherFiguresShown() throws Exception {
        // percentageCal is an empty string, and bal_amount of 0 means there are no dues.
        withReply("{\"status\":\"1\",\"service_name\":\"Home 50 Mbps\",\"days\":\"12\",\"exp_date\":\"01-01-2030\",\"bal_amount\":\"0\","
                + "\"otherStatus\":\"0\",\"percentageCal\":\"\",\"address\":\"12 Lake Road\"}", d -> {
            loaded(d);
            // A hidden loading layout shows the reply was fully handled despite the unparsable
            // percentage, and the dues text below was still set.
            StubServer.waitFor(() -> d.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
            assertEquals("Hi, You have no dues", text(d, R.id.dues_text));
        });
    }

    @Test
    public void withoutDuesPayNowSaysNoBill() {
        DrawerActivity d = WelcomeActivityTest.signIn("U1002", "hill456");
        loaded(d);
        assertEquals("Hi, You have no dues", text(d, R.id.dues_text));
        // The due-pay row is hidden, but pay_now is clicked directly to check its own refusal.
        assertEquals(View.GONE, d.findViewById(R.id.lv_due_pay).getVisibility());
        assertEquals("20%", text(d, R.id.package_percent));
        click(d, R.id.pay_now);
        assertEquals("No Bill", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(d) instanceof DashBoardFrament);
    }

    @Test
    public void tilesOpenPaymentsComplaintsProfileFaqsAndAbout() {
        DrawerActivity d = WelcomeActivityTest.signIn("U1001", "river123");
        // The two arrays run in parallel: the tile at index i must open the screen at index i.
        int[] tiles = {R.id.layout_payment, R.id.layout_complaint, R.id.layout_profile, R.id.layout_faqs};
        Class<?>[] screens = {PaymentHistoryFragment.class, ComplaintHistoryFragment.class, ProfileFragment.class, GetFaQs.class};
        for (int i = 0; i < tiles.length; i++) {
            // Each tile replaces the dashboard, so the loop opens it again through drawer entry 0
            // and waits for its figures before the next tap.
            DrawerActivityTest.open(d, 0);
            loaded(d);
            click(d, tiles[i]);
            // The class must match exactly; a subclass would fail.
            assertEquals(screens[i], shown(d).getClass());
        }
        // After the loop the FAQ screen is showing, and its three rows arrive from the server.
        StubServer.waitFor(() -> ((RecyclerView) d.findViewById(R.id.list)).getChildCount() == 3);
        assertEquals("How do I pay my bill?", ((TextView) d.findViewById(R.id.expand_button)).getText().toString());
        DrawerActivityTest.open(d, 0);
        // This view starts a separate activity instead of switching fragments, so the started
        // intent is checked.
        click(d, R.id.text_finesoft);
        assertEquals(abc.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }
}
