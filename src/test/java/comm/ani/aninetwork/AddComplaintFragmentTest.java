/*
 * Drives the add-complaint form through the signed-in drawer against StubServer, which is started
 * before this class's tests and stopped after them. openForm opens the form and waits for its
 * categories, and pickCategory chooses one by its position in the picker. One test sends a
 * complaint and follows the app to the history list, where the new complaint comes first. The
 * other leaves a field empty and checks that the form refuses without sending anything.
 */
package comm.ani.aninetwork;

import static comm.ani.aninetwork.DrawerActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import comm.ani.aninetwork.fragment.AddComplaintFragment;
import comm.ani.aninetwork.fragment.ComplaintHistoryFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The complaint form: categories from the server, local refusals, and a complaint sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class AddComplaintFragmentTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** Signs in as Mira, opens ADD COMPLAINT from the drawer and waits for the categories. */
    private static DrawerActivity openForm() {
        DrawerActivity drawer = WelcomeActivityTest.signIn("U1001", "river123");
        ListView entries = drawer.findViewById(R.id.drawer_listview);
        // Position 5 in the drawer list is the add-complaint entry, as the title check below
        // confirms.
        entries.performItemClick(null, 5, 5);
        // Both conditions are needed: the fragment can be shown while its category request is
        // still loading, and opening the picker before the reply would not list the server's
        // categories.
        StubServer.waitFor(() -> shown(drawer) instanceof AddComplaintFragment
                && drawer.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        assertEquals("ADD COMPLAINT", ((TextView) drawer.findViewById(R.id.tool_title)).getText().toString());
        return drawer;
    }

    /** Opens the category picker, checks it lists the server's categories and picks one. */
    private static void pickCategory(DrawerActivity drawer, int which) {
        drawer.findViewById(R.id.category).performClick();
        // The click opens the picker synchronously, so the latest dialog is the picker the click
        // just opened.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = picker.getListView();
        String[] names = {"No Internet", "Slow Speed", "Billing", "Other"};
        assertEquals(names.length, items.getAdapter().getCount());
        // The order is checked as well as the names, because pickCategory's position argument
        // indexes this same order: 0 is "No Internet" and 2 is "Billing".
        for (int i = 0; i < names.length; i++) assertEquals(names[i], items.getAdapter().getItem(i).toString());
        items.performItemClick(null, which, which);
        // The wait for dismissal makes sure the chosen name has been written into the category
        // field before the caller reads it.
        StubServer.waitFor(() -> !picker.isShowing());
    }

    @Test
    public void sentComplaintReachesTheServerAndTheHistoryShowsIt() {
        DrawerActivity drawer = openForm();
        pickCategory(drawer, 2);
        assertEquals("Billing", ((EditText) drawer.findViewById(R.id.category)).getText().toString());
        ((EditText) drawer.findViewById(R.id.message)).setText("Bill shows a late fee I paid");

        drawer.findViewById(R.id.add_complaint).performClick();

        // After sending, the app replaces the form with the history list by itself, and the toast
        // is read only after that switch.
        StubServer.waitFor(() -> shown(drawer) instanceof ComplaintHistoryFragment);
        assertEquals("Added Successfully", ShadowToast.getTextOfLatestToast());
        RecyclerView rows = drawer.findViewById(R.id.recyclerView);
        StubServer.waitFor(() -> rows.getChildCount() > 0);
        // Five rows are one more than the four the history test expects for the same account, and
        // the newly added complaint is first, numbered 105.
        assertEquals(5, rows.getAdapter().getItemCount());
        View first = rows.getChildAt(0);
        assertEquals("Complaint No. : CMP-0105", text(first, R.id.complaint_no));
        assertEquals("Open", text(first, R.id.status));
        assertEquals("Billing", text(first, R.id.category));
        assertEquals("Bill shows a late fee I paid", text(first, R.id.description));
    }

    @Test
    public void missingCategoryOrDescriptionIsRefusedAndNothingIsSent() {
        DrawerActivity drawer = openForm();
        EditText category = drawer.findViewById(R.id.category), message = drawer.findViewById(R.id.message);
        message.setText("No signal");

        drawer.findViewById(R.id.add_complaint).performClick();

        // The first click has a description but no category, so only the category error is
        // expected.
        assertEquals("Please Select Complaint Category First", category.getError().toString());

        pickCategory(drawer, 0);
        message.setText("");
        drawer.findViewById(R.id.add_complaint).performClick();

        assertEquals("Please Add Description of Problem You Facing", message.getError().toString());
        // A hidden loading layout and the unchanged fragment show that neither refused click
        // started a request or left the form.
        assertEquals(View.GONE, drawer.findViewById(R.id.loading_layout).getVisibility());
        assertTrue(shown(drawer) instanceof AddComplaintFragment);
    }

    /**
     * Shared by the complaint history and detail tests for reading one text view of a list row; it
     * throws ClassCastException if the id is not a TextView.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
