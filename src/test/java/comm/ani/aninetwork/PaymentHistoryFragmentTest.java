/*
 * Opens payment history at drawer position 4 through BillPaymentFragmentTest.open, and reads the
 * list back through that class's text helper. rows waits for the history request to finish,
 * presses a filter radio and turns each shown row into one string, so the tests compare plain
 * string arrays. The receipt test goes through the dialog a row's icon opens, once without and
 * once with the storage permission.
 */
package comm.ani.aninetwork;

import static comm.ani.aninetwork.BillPaymentFragmentTest.open;
import static comm.ani.aninetwork.BillPaymentFragmentTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Payment history: the filters, the no-data frame and a row's receipt dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // room for every row
public class PaymentHistoryFragmentTest {

    @BeforeClass
    public static void startServer() { StubServer.start(); }

    @AfterClass
    public static void stopServer() { StubServer.stop(); }

    /** Waits for the history, picks a filter; one line a shown row, marked "+" where its receipt icon shows. */
    private static String[] rows(DrawerActivity drawer, int filter) {
        // Waiting for the overlay to hide means the history has arrived before a filter is chosen.
        StubServer.waitFor(() -> drawer.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        drawer.findViewById(filter).performClick();
        // Idling lets the list lay out the filtered rows before its children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = drawer.findViewById(R.id.recyclerView);
        // Only laid-out children are counted, which is why the class asks for a tall screen.
        String[] rows = new String[list.getChildCount()];
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            // isShown also needs every parent to be visible, so a row with a hidden icon in any
            // way counts as having no receipt.
            rows[i] = text(row, R.id.date, R.id.mode, R.id.amount, R.id.status) + (row.findViewById(R.id.recipte).isShown() ? " +" : "");
        }
        return rows;
    }

    @Test
    public void completedFailedAndAllPaymentsShowWithTheirModeNames() {
        DrawerActivity drawer = open("U1001", "river123", 4);

        String failed = "05-03-2025 Online 1200 Failed", online = "06-02-2025 Online-Android 700 Complete +", cash = "04-01-2025 Cash 700 Complete +";
        // radio1 lists the completed payments, radio2 the failed one and radio3 all three; only
        // completed rows carry a receipt icon.
        assertArrayEquals(new String[] {online, cash}, rows(drawer, R.id.radio1));
        assertArrayEquals(new String[] {failed}, rows(drawer, R.id.radio2));
        assertArrayEquals(new String[] {failed, online, cash}, rows(drawer, R.id.radio3));
        RecyclerView list = drawer.findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder failedRow = list.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) list.getAdapter()).onBindViewHolder(failedRow, 1); // recycled for the online payment
        assertTrue(failedRow.itemView.findViewById(R.id.recipte).isShown());
        // The no-data frame stays hidden while there are rows.
        assertEquals(View.GONE, drawer.findViewById(R.id.frame).getVisibility());
    }

    @Test
    public void noPaymentsShowTheNoDataFrame() {
        DrawerActivity drawer = open("U1002", "hill456", 4);

        // U1002 has no payments, so even the all filter shows no rows.
        assertEquals(0, rows(drawer, R.id.radio3).length);
        assertTrue(drawer.findViewById(R.id.no_data_text).isShown());
    }

    @Test
    public void receiptIconShowsThePaymentAndSavesItWhenStorageIsAllowed() throws Exception {
        DrawerActivity drawer = open("U1001", "river123", 4);
        rows(drawer, R.id.radio1);
        // The first completed row is the Online-Android payment of 700.
        View icon = ((RecyclerView) drawer.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.recipte);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        // The first pass runs without the permission and the second with it, on the same icon and
        // the same pictures folder.
        for (boolean allowed : new boolean[] {false, true}) {
            if (allowed) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            icon.performClick();
            Dialog receipt = ShadowDialog.getLatestDialog();
            shadowOf(Looper.getMainLooper()).idle();
            // The dialog's fields are read in this order, and both passes show the same payment.
            assertEquals("Mira Lakefield C-1001 R-5002 Bill Payement 06-02-2025 700 500 Success",
                    text(receipt.getWindow().getDecorView(), R.id.a, R.id.b, R.id.b22, R.id.b33, R.id.c, R.id.d, R.id.b44, R.id.e));

            receipt.findViewById(R.id.b1).performClick();
            // list returns null when the folder does not exist yet, which counts as nothing saved.
            String[] saved = pictures.list((dir, name) -> name.startsWith("payment_") && name.endsWith(".png"));
            assertEquals(allowed ? 1 : 0, saved == null ? 0 : saved.length);
            if (!allowed) {
                // Without the permission, pressing the button asks for WRITE_EXTERNAL_STORAGE and
                // writes no file.
                assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(drawer).getLastRequestedPermission().requestedPermissions[0]);
                // Closing dismisses the dialog, so the second pass opens a new one.
                receipt.findViewById(R.id.close).performClick();
                assertFalse(receipt.isShowing());
            } else {
                // The saved file must begin with the PNG signature, so it holds an encoded image
                // and not just an empty file.
                assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(Files.readAllBytes(new File(pictures, saved[0]).toPath()), 4));
                assertEquals("Image Saved!", ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
