/*
 * Signs in, opens the complaint history from the drawer and checks the rows built from
 * StubServer's reply: their texts, the detail intent each tap starts, and the no-data frame.
 * openHistory and row are also used by the complaint detail test to reach a row and tap it. One
 * test swaps in a server that answers with an empty list through DashBoardFramentTest.withReply.
 * Another uses an account with no complaints and follows the frame's button to the add form.
 */
package comm.ani.aninetwork;

import static comm.ani.aninetwork.DrawerActivityTest.shown;
import static comm.ani.aninetwork.AddComplaintFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import comm.ani.aninetwork.fragment.AddComplaintFragment;
import comm.ani.aninetwork.fragment.ComplaintHistoryFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The complaint history: the server's complaints, the empty frame, and the ways out of the list. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintHistoryFragmentTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** Signs in and opens COMPLAINT HISTORY from the drawer; waits until the reply is shown. */
    static DrawerActivity openHistory(String userId, String password) {
        DrawerActivity drawer = WelcomeActivityTest.signIn(userId, password);
        ((ListView) drawer.findViewById(R.id.drawer_listview)).performItemClick(null, 6, 6);
        // The hidden loading layout means the list reply has been handled, so the row count can be
        // read at once.
        StubServer.waitFor(() -> shown(drawer) instanceof ComplaintHistoryFragment
                && drawer.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        assertEquals("COMPLAINT HISTORY", ((TextView) drawer.findViewById(R.id.tool_title)).getText().toString());
        return drawer;
    }

    /** Scrolls the list to a row and returns its view once laid out. */
    static View row(RecyclerView rows, int position) {
        // A far row has no view holder until the RecyclerView lays it out after the scroll, so the
        // wait below polls for it.
        rows.scrollToPosition(position);
        StubServer.waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsTheServersComplaintsAndTapsOpenTheirDetails() {
        DrawerActivity drawer = openHistory("U1001", "river123");
        RecyclerView rows = drawer.findViewById(R.id.recyclerView);
        assertEquals(4, rows.getAdapter().getItemCount());

        // Rows come newest first; the number builds the "CMP-0104"-style text and must equal the
        // com_id extra of the detail intent.
        String[][] expected = {{"104", "Open", "Slow Speed", "Speed drops every evening"},
                {"103", "Assigned", "No Internet", "No connection since morning"},
                {"102", "Resolved", "Billing", "Charged twice for January"},
                {"101", "Resolved", "No Internet", "Router light blinking red"}};
        for (int i = 0; i < expected.length; i++) {
            View row = row(rows, i);
            assertEquals("Complaint No. : CMP-0" + expected[i][0], text(row, R.id.complaint_no));
            assertEquals(expected[i][1], text(row, R.id.status));
            assertEquals(expected[i][2], text(row, R.id.category));
            assertEquals(expected[i][3], text(row, R.id.description));

            row.performClick();

            // Each tap's intent is taken at once, so the next round reads only its own.
            Intent next = shadowOf(drawer).getNextStartedActivity();
            assertEquals(ComplaintDetailActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(expected[i][0], next.getStringExtra("com_id"));
            // The show extra is true only for resolved complaints, matching the rating section the
            // detail screen shows.
            assertEquals(expected[i][1].equals("Resolved"), next.getBooleanExtra("show", false));
        }
        // With rows present, the no-data frame stays hidden.
        assertEquals(View.GONE, drawer.findViewById(R.id.frame).getVisibility());
    }

    @Test
    public void anEmptyListInASuccessfulReplyShowsTheNoDataFrameWithoutTheProgress() throws Exception {
        // A successful status with an empty array is checked separately from an account that has
        // no complaints below.
        DashBoardFramentTest.withReply("{\"status\":\"1\",\"response\":[]}", drawer -> {
            ((ListView) drawer.findViewById(R.id.drawer_listview)).performItemClick(null, 6, 6);
            // The wait is on the frame being shown, because the fragment appears before the reply
            // is handled.
            StubServer.waitFor(() -> shown(drawer) instanceof ComplaintHistoryFragment && drawer.findViewById(R.id.frame).isShown());
            assertEquals(View.GONE, drawer.findViewById(R.id.loading_layout).getVisibility());
        });
    }

    @Test
    public void noComplaintsShowsTheNoDataFrameAndAddComplaintOpensTheForm() {
        DrawerActivity drawer = openHistory("U1002", "hill456");

        assertEquals(View.VISIBLE, drawer.findViewById(R.id.frame).getVisibility());
        assertEquals("No Data Found", ((TextView) drawer.findViewById(R.id.no_data_text)).getText().toString());
        assertEquals(View.GONE, drawer.findViewById(R.id.recyclerView).getVisibility());

        // The frame's add button leads straight to the add-complaint form.
        drawer.findViewById(R.id.bt_aad_complaint).performClick();
        StubServer.waitFor(() -> shown(drawer) instanceof AddComplaintFragment);
        assertEquals("ADD COMPLAINT", ((TextView) drawer.findViewById(R.id.tool_title)).getText().toString());
    }
}
