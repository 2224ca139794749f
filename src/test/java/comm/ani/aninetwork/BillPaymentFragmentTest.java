/*
 * Exercises bill payment and package renewal from the drawer, the two gateway activities that host
 * a WebView, and the receipt screen, all against StubServer. Robolectric records started
 * activities instead of launching them, so each test takes the captured intent and builds the next
 * screen from it. finishPage plays a gateway by firing its WebViewClient's onPageFinished with a
 * chosen URL. assertStarted checks the target class and the "type" extra, then returns the "url"
 * extra so tests can check prefixes and suffixes.
 */
package comm.ani.aninetwork;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import comm.ani.aninetwork.fragment.RecipteGenerateFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Bill payment, package renewal, the payment gateway screens and the receipt. */
@RunWith(RobolectricTestRunner.class)
public class BillPaymentFragmentTest {

    @BeforeClass
    public static void startServer() { StubServer.start(); }

    @AfterClass
    public static void stopServer() { StubServer.stop(); }

    /** Signs in, waits for the dashboard (it stores the address, other-package status) and opens a drawer entry. */
    static DrawerActivity open(String userId, String password, int entry) {
        DrawerActivity drawer = WelcomeActivityTest.signIn(userId, password);
        // A non-empty package name means the dashboard reply has been handled before the drawer
        // entry below replaces the dashboard.
        StubServer.waitFor(() -> text(drawer, R.id.package_name).length() > 0);
        ((ListView) drawer.findViewById(R.id.drawer_listview)).performItemClick(null, entry, entry);
        // Idling the main looper lets the fragment switch and any work posted by the click run
        // before the caller looks at the new screen.
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing here means a test's first getNextStartedActivity returns the screen under test
        // and not a request queued earlier.
        shadowOf(drawer).clearNextStartedActivities(); // the drawer's own permission request
        return drawer;
    }

    /**
     * Searching from the decor view finds ids anywhere in the activity's window, including inside
     * the fragment currently shown.
     */
    static String text(Activity a, int... ids) { return text(a.getWindow().getDecorView(), ids); }

    /** The texts of these views, space-separated. */
    static String text(View root, int... ids) {
        // For example, views holding "Home 300 Mbps", "1999.50" and "3199.50" give "Home 300 Mbps
        // 1999.50 3199.50", so one assertEquals covers a whole row of figures.
        return String.join(" ", Arrays.stream(ids).mapToObj(id -> ((TextView) root.findViewById(id)).getText()).toArray(CharSequence[]::new));
    }

    /** Plays the gateway: its page finishes on this URL. Returns the screen it starts, if any. */
    static Intent finishPage(Activity gateway, String url) {
        WebView web = gateway.findViewById(R.id.payment_loader);
        // Robolectric's WebView does not load pages, so the client callback is called directly to
        // make the gateway react as if the page had ended on this URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the gateway started nothing, which the failure test relies on.
        return shadowOf(gateway).getNextStartedActivity();
    }

    static String assertStarted(Class<?> screen, String type, Intent started) {
        // The intent must be non-null; a null intent fails here with a NullPointerException
        // instead of an assertion message.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(type, started.getStringExtra("type"));
        return started.getStringExtra("url");
    }

    static Intent pay(DrawerActivity drawer) {
        // Waiting for the due amount means the click acts on the server's figure, not an empty
        // field; the result is null when the screen refuses to pay.
        StubServer.waitFor(() -> text(drawer, R.id.text_due_amount).length() > 0);
        drawer.findViewById(R.id.pay_button).performClick();
        return shadowOf(drawer).getNextStartedActivity();
    }

    /** Nothing in the app starts OnlineBillPaymentActivity: it is started as its intent says. */
    static Activity online(String payId, String amount) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OnlineBillPaymentActivity.class).putExtra("pay_id", payId);
        // pay_id and pay_amount are the only extras supplied; the success test expects the gateway
        // URL to end with the pay_id.
        return Robolectric.buildActivity(OnlineBillPaymentActivity.class, start.putExtra("pay_amount", amount)).setup().get();
    }

    static void awaitPackages(DrawerActivity drawer) {
        // Both the same-package and other-package figures come from the server, so both are
        // awaited before any recharge is pressed.
        StubServer.waitFor(() -> !text(drawer, R.id.same_package_name).isEmpty() && !text(drawer, R.id.other_previous_dues).isEmpty());
    }

    /**
     * For example, inDays(12) is the date twelve days after today written as dd-MM-yyyy; it is
     * computed at run time so the expected expiry follows the clock.
     */
    static String inDays(int days) { return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")); }

    @Test
    public void payingTheDuesOpensTheGatewayWhoseSuccessOpensTheReceipt() {
        DrawerActivity drawer = open("U1001", "river123", 2);
        Intent pay = pay(drawer);

        assertEquals("₹ 1200", text(drawer, R.id.text_due_amount));
        // Type "0" marks a plain dues payment, and type "1" marks a renewal in the next test.
        String url = assertStarted(RenewPackageBillPaymentActivity.class, "0", pay);
        // The account's values are URL-encoded: spaces become %20 and @ becomes %40, and
        // invoice_id is sent empty.
        assertTrue(url, url.startsWith("https://billing.isp.example/api/api_payment?pay_amount=1200&client_id=U1001&invoice_id=&due_amount=1200&address=12%20Lake")
                && url.contains("&name=Mira%20Lakefield&email=mira%40mail.example&") && url.endsWith("&client_name_id=C-1001&mode=8"));
        // The gateway is built from the very intent the pay button started, so it must load
        // exactly the URL that intent carries.
        Activity gateway = Robolectric.buildActivity(RenewPackageBillPaymentActivity.class, pay).setup().get();
        assertEquals(url, shadowOf((WebView) gateway.findViewById(R.id.payment_loader)).getLastLoadedUrl());

        // Only the success URL leads to the receipt, and the gateway finishes itself after
        // starting it.
        assertStarted(RecipteGenerateFragment.class, "0", finishPage(gateway, "http://billing.isp.example/api/successUrl"));
        assertTrue(gateway.isFinishing());
    }

    @Test
    public void renewalOfTheSameOrAnotherPackageOpensTheGateway() {
        DrawerActivity drawer = open("U1001", "river123", 3);
        awaitPackages(drawer);
        // The amount to be paid is the service charge plus previous dues: 700 + 1200 = 1900.
        assertEquals("Home 50 Mbps " + inDays(12) + " 700 1200 1900", text(drawer, R.id.same_package_name,
                R.id.same_expiry_date, R.id.same_service_charge, R.id.same_previous_dues, R.id.same_amount_to_be_paid));

        drawer.findViewById(R.id.same_recharge).performClick();
        // The same-package intent is read only after waiting, because it may be started after the
        // click returns; the other-package intent below is expected at once.
        StubServer.waitFor(() -> shadowOf(drawer).peekNextStartedActivity() != null);
        String url = assertStarted(RenewPackageBillPaymentActivity.class, "1", shadowOf(drawer).getNextStartedActivity());
        assertTrue(url, url.startsWith("https://billing.isp-renew.example/api/renew_plan?client_id=U1001&ipactcheck=1&client_id_name=C-1001&due=1200&pack_amount=700"
                + "&address=12%20Lake%20Road%2C%20Riverside&email=mira%40mail.example&clientName=Mira%20Lakefield&previous_plan=11&"));

        // radio2 switches to the other-package choice, whose name field then opens a package
        // picker.
        drawer.findViewById(R.id.radio2).performClick();
        drawer.findViewById(R.id.other_package_name).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        // The chosen package's charge is added to the same dues: 1999.50 + 1200 = 3199.50.
        assertEquals("Home 300 Mbps 1999.50 3199.50", text(drawer, R.id.other_package_name, R.id.other_service_charge, R.id.other_amount_to_be_paid));
        drawer.findViewById(R.id.other_recharge).performClick();
        url = assertStarted(RenewPackageBillPaymentActivity.class, "1", shadowOf(drawer).getNextStartedActivity());
        // The other-package URL names the new package id instead of previous_plan and sends that
        // package's charge as pack_amount.
        assertTrue(url, url.contains("?client_id=U1001&client_id_name=C-1001&new_package=14&due=1200&pack_amount=1999.50&address=12%20Lake%20Road%2C%20"));
    }

    @Test
    public void nothingDueCannotBePaidAndAnActiveConnectionNotRenewed() {
        DrawerActivity drawer = open("U1002", "hill456", 2);
        StubServer.waitFor(() -> text(drawer, R.id.text_due_amount).length() > 0);
        String noDues = "There is no dues, You can't make payment.";
        // Each pair is a typed amount and the snackbar it should cause: zero and negative amounts
        // mean no dues, and a comma as the decimal mark is refused as invalid.
        for (String[] typed : new String[][] {{"₹ 0", noDues}, {"₹ -50", noDues}, {"₹ 12,50", "Please Enter Valid Amount"}}) {
            ((EditText) drawer.findViewById(R.id.edit_amount_pay)).setText(typed[0]);
            // A null intent shows that the refusal started no gateway.
            assertNull(pay(drawer));
            StubServer.waitFor(() -> typed[1].equals(WelcomeActivityTest.snack(drawer)));
            // Clearing prevents the next round's wait from matching the snackbar left by this one.
            WelcomeActivityTest.clearSnackbars();
        }
        ((EditText) drawer.findViewById(R.id.edit_amount_pay)).setText("₹ 12.50");
        // With a dot as the decimal mark, the rupee sign is dropped and the amount goes into the
        // URL as 12.50.
        assertTrue(assertStarted(RenewPackageBillPaymentActivity.class, "0", pay(drawer)).contains("?pay_amount=12.50&"));

        ((ListView) drawer.findViewById(R.id.drawer_listview)).performItemClick(null, 3, 3);
        awaitPackages(drawer);
        assertEquals(View.GONE, drawer.findViewById(R.id.lv_other_package).getVisibility());
        drawer.findViewById(R.id.same_recharge).performClick();
        // A hidden loading layout marks the end of the renewal check request.
        StubServer.waitFor(() -> drawer.findViewById(R.id.loading_layout).getVisibility() == View.GONE);

        // An account still active for 24 more days is refused renewal with a toast, and no gateway
        // is started.
        assertEquals("Your connection is active till " + inDays(24) + ", renew after it ends", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(drawer).getNextStartedActivity());
    }

    @Test
    public void gatewayFailureOrExitEndsWithoutAReceipt() {
        Intent pay = pay(open("U1001", "river123", 2));
        // Both gateway kinds are held to the same failure and exit behaviour: the renewal gateway
        // built from a pay intent, and the online one built from bare extras.
        for (Activity gateway : Arrays.asList(Robolectric.buildActivity(RenewPackageBillPaymentActivity.class, pay).setup().get(), online("P-9", "100"))) {
            // The failure URL starts nothing and leaves the gateway open with its progress hidden.
            assertNull(finishPage(gateway, "http://billing.isp.example/api/failurl"));
            assertFalse(gateway.isFinishing());
            assertEquals(View.GONE, gateway.findViewById(R.id.loading_layout).getVisibility());

            ViewGroup toolbar = gateway.findViewById(R.id.toolbar);
            // Every child is clicked so that the navigation button is reached whatever its
            // position in the toolbar.
            for (int i = 0; i < toolbar.getChildCount(); i++) toolbar.getChildAt(i).performClick(); // the navigation icon
            AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Are you sure you want to exit?", ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
            exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Payment UnSuccessfully", ShadowToast.getTextOfLatestToast());
            // Confirming the exit finishes the gateway without a receipt.
            assertTrue(gateway.isFinishing() && shadowOf(gateway).getNextStartedActivity() == null);
        }
    }

    @Test
    public void onlinePaymentIsRecordedAndItsReceiptIsSavedAsPng() throws Exception {
        // The sign-in is made only for the session it leaves behind; its drawer is not used.
        WelcomeActivityTest.signIn("U1002", "hill456");
        Activity gateway = online("P-77", "300");
        assertEquals("https://billing.provider.example:4800/ClientIspmateApi/make-payment/P-77",
                shadowOf((WebView) gateway.findViewById(R.id.payment_loader)).getLastLoadedUrl());

        finishPage(gateway, "http://billing.isp.example/api/successUrl");
        // The success is recorded asynchronously, so the test waits for the gateway to finish
        // before reading the toast and the intent.
        StubServer.waitFor(gateway::isFinishing);
        assertEquals("Payment Successfull", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(gateway).getNextStartedActivity();
        // Type "1" marks a receipt after an online payment, and type "0" marks one after a dues
        // payment.
        assertStarted(RecipteGenerateFragment.class, "1", next);
        ActivityController<RecipteGenerateFragment> screen = Robolectric.buildActivity(RecipteGenerateFragment.class, next).setup();
        RecipteGenerateFragment receipt = screen.get();
        StubServer.waitFor(() -> text(receipt, R.id.recipt_no).length() > 0); // over https
        // Paying 300 when nothing was due leaves a balance of -300, and the payment date is today.
        assertEquals("R-5004 Online C-1002 Tom Brookside 300 -300 " + inDays(0), text(receipt, R.id.recipt_no, R.id.payment_type,
                R.id.customer_id, R.id.customer_name, R.id.paid_amount, R.id.balance_amount, R.id.payment_date));
        ViewPager intro = receipt.findViewById(R.id.viewPager);
        StubServer.waitFor(() -> intro.getCurrentItem() == 1); // a java.util.Timer, in real time: 3.5 s

        receipt.findViewById(R.id.download).performClick();

        // The download is expected in the public DCIM folder under a fixed file name, which the
        // cleanup below depends on.
        File png = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "to-share.png");
        // Only the first four bytes are compared; they must match the start of the PNG signature.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(Files.readAllBytes(png.toPath()), 4));
        assertEquals("Douwnloaded successfully", ShadowToast.getTextOfLatestToast());
        // After a successful download, the receipt returns to the drawer and finishes itself.
        assertEquals(DrawerActivity.class.getName(), shadowOf(receipt).getNextStartedActivity().getComponent().getClassName());
        assertTrue(receipt.isFinishing());
        screen.pause().stop().destroy();
        Field timer = RecipteGenerateFragment.class.getDeclaredField("timer");
        timer.setAccessible(true);
        // java.util.Timer throws IllegalStateException on schedule once cancelled, so this shows
        // that destroying the receipt cancelled its paging timer.
        assertThrows(IllegalStateException.class, () -> ((Timer) timer.get(receipt)).schedule(new TimerTask() { public void run() {} }, 0));

        assertTrue(png.delete() && png.mkdir()); // a folder in the file's place: the save fails
        // A fresh receipt is built from the same intent, because the first one has been destroyed.
        Robolectric.buildActivity(RecipteGenerateFragment.class, next).setup().get().findViewById(R.id.download).performClick();
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        // Deleting the folder leaves the path free, so later runs can save the file again.
        assertTrue(png.delete());
    }
}
