/*
 * Opens complaint detail screens from intents captured by tapping rows of the complaint history,
 * then checks the details and log fetched from StubServer. It also covers the rating of a resolved
 * complaint and what a failed fetch leaves on screen. tapRow reuses the history test's helpers, so
 * the detail intent carries exactly the extras a history row puts in it. Each test then builds
 * ComplaintDetailActivity from that intent with Robolectric.
 */
package comm.ani.aninetwork;

import static comm.ani.aninetwork.AddComplaintFragmentTest.text;
import static comm.ani.aninetwork.ComplaintHistoryFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** One complaint's details with its log, the rating of a resolved one, and a failed load. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintDetailActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** Mira's complaint history, tapped on the given row: the intent the tap starts. */
    private static Intent tapRow(int row) {
        DrawerActivity drawer = ComplaintHistoryFragmentTest.openHistory("U1001", "river123");
        // row scrolls to the position and waits until it is laid out, so the row can be clicked
        // even when it is off screen.
        row(drawer.findViewById(R.id.recyclerView), row).performClick();
        return shadowOf(drawer).getNextStartedActivity();
    }

    @Test
    public void showsTheTicketWithItsLogAndStoresTheRatingOfAResolvedOne() {
        // Row 2 is complaint 102, which is resolved, so its intent asks for the rating section.
        ComplaintDetailActivity detail = Robolectric.buildActivity(ComplaintDetailActivity.class, tapRow(2)).setup().get();
        TextView ticket = detail.findViewById(R.id.ticket_no);
        // The ticket text is empty until the detail reply has been handled.
        StubServer.waitFor(() -> ticket.getText().length() > 0);

        assertEquals("Ticket No. : CMP-0102", ticket.getText().toString());
        assertEquals("Billing", ((TextView) detail.findViewById(R.id.category)).getText().toString());
        assertEquals("08-02-2025 14:05", ((TextView) detail.findViewById(R.id.date)).getText().toString());
        assertEquals("Charged twice for January", ((TextView) detail.findViewById(R.id.complaint)).getText().toString());
        assertEquals("Home 50 Mbps", ((TextView) detail.findViewById(R.id.plan_name)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.loading_layout).getVisibility());
        RecyclerView log = detail.findViewById(R.id.recyclerView);
        assertEquals(3, log.getAdapter().getItemCount());
        assertEquals("Complaint registered", text(row(log, 0), R.id.tv_description));
        // The log is read through row() as well, because a RecyclerView only binds the rows it has
        // laid out.
        View last = row(log, 2);
        assertEquals("09-02-2025", text(last, R.id.tv_date));
        assertEquals("12:40", text(last, R.id.tv_time));
        assertEquals("Accounts Team", text(last, R.id.tv_name));
        assertEquals("Extra charge refunded", text(last, R.id.tv_description));

        // The rating section is shown because the complaint is resolved.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rating_layout).getVisibility());
        RatingBar bar = detail.findViewById(R.id.ratingBar);
        // The new rating always differs from the one shown (2 becomes 4, and any other value
        // becomes 2), so the reopen check below proves the rating was stored, even on repeated
        // runs.
        int rating = bar.getRating() == 2 ? 4 : 2;
        bar.setRating(rating);
        detail.findViewById(R.id.submit_rating).performClick();

        StubServer.waitFor(() -> "Thank you for your rating".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, detail.findViewById(R.id.loading_layout).getVisibility());

        // A new activity built from the same intent fetches the complaint again, this time with
        // the stored rating.
        ComplaintDetailActivity again = Robolectric.buildActivity(ComplaintDetailActivity.class, detail.getIntent()).setup().get();
        StubServer.waitFor(() -> ((TextView) again.findViewById(R.id.ticket_no)).getText().length() > 0);
        assertEquals(rating, ((RatingBar) again.findViewById(R.id.ratingBar)).getRating(), 0);
    }

    @Test
    public void aFailedLoadShowsTheFailureAndHidesTheProgress() {
        // The row intent is taken before stopping the server, because opening the history needs
        // it.
        Intent open = tapRow(3);
        StubServer.stop();
        try {
            ComplaintDetailActivity detail = Robolectric.buildActivity(ComplaintDetailActivity.class, open).setup().get();

            StubServer.waitFor(() -> "Error something".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, detail.findViewById(R.id.loading_layout).getVisibility());
            // An empty ticket shows that nothing from a reply was written.
            assertEquals("", ((TextView) detail.findViewById(R.id.ticket_no)).getText().toString());
        } finally {
            // Restarting in finally gives later tests, and the class's stop call, a running server
            // even when an assertion fails.
            StubServer.start();
        }
    }
}
