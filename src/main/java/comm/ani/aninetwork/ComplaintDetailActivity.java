/*
 * onCreate reads the stored token and the "com_id" extra, finds the views and asks
 * ComplaintDetailsPresenter for that ticket's details. The presenter answers through the ViewFeed
 * methods here, which toggle the loading layout, fill the header fields and the timeline list, and
 * show toasts. The rating button posts the whole-star rating for the same ticket. Leaving by back
 * or by the toolbar arrow goes through close, which starts WelcomeActivity first when the screen
 * was opened from a notification.
 */
package comm.ani.aninetwork;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import comm.ani.aninetwork.Adapters.TimelineAdapter;
import comm.ani.aninetwork.Presenter.ComplainDetail.ComplainContract;
import comm.ani.aninetwork.Presenter.ComplainDetail.ComplaintDetailsPresenter;
import comm.ani.aninetwork.Presenter.complaintModel.ComplaintRes;
import comm.ani.aninetwork.Presenter.complaintModel.DataItem;
import comm.ani.aninetwork.Presenter.complaintModel.RatingResponse;
import comm.ani.aninetwork.Presenter.complaintModel.TicketDetailsItem;
import comm.ani.aninetwork.Retroifit.JsonSend;
import comm.ani.aninetwork.util.Parameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows one complaint ticket with its log; a resolved ticket ("show" extra) can be rated.
 */
public class ComplaintDetailActivity extends AppCompatActivity implements ComplainContract.ViewFeed {

    Toolbar mToolbar;
    TextView tool_title, ticket_no, category, date, complaint, plan_name;
    RecyclerView recyclerView;
    LinearLayout rating_layout, loading_layout;
    RatingBar ratingBar;
    Button submit_rating;
    ComplaintDetailsPresenter presenter;
    String token, com_id;
    boolean fromNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_detail);
        // The token comes from the session preferences; with none stored it is the empty string,
        // and requests still go out with only the prefix.
        token = getSharedPreferences(Parameters.PREF_TILE, MODE_PRIVATE).getString(Parameters.PREF_TOKEN, "");
        com_id = getIntent().getStringExtra("com_id");
        // Used by close(); when the extra is absent it is false and closing only finishes this
        // screen.
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);

        mToolbar = findViewById(R.id.toolbar);
        tool_title = findViewById(R.id.tool_title);
        ticket_no = findViewById(R.id.ticket_no);
        category = findViewById(R.id.category);
        date = findViewById(R.id.date);
        complaint = findViewById(R.id.complaint);
        plan_name = findViewById(R.id.plan_name);
        recyclerView = findViewById(R.id.recyclerView);
        rating_layout = findViewById(R.id.rating_layout);
        ratingBar = findViewById(R.id.ratingBar);
        submit_rating = findViewById(R.id.submit_rating);
        loading_layout = findViewById(R.id.loading_layout);

        tool_title.setText("Complaint Details");
        tool_title.setTypeface(Typeface.createFromAsset(getAssets(), "Quicksand-Bold.ttf"));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        rating_layout.setVisibility(getIntent().getBooleanExtra("show", false) ? View.VISIBLE : View.GONE);

        presenter = new ComplaintDetailsPresenter(this);
        submit_rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rating is cut to whole stars before sending, e.g. 3.5 stars is sent as "3";
                // the authorization value is built the same way as for the details request.
                presenter.postUpdateRating("adafdsf " + token, com_id, String.valueOf((int) ratingBar.getRating()));
            }
        });

        Map<String, String> params = new HashMap<>();
        // The request body carries only the ticket id, under "ticket_id".
        params.put("ticket_id", com_id);
        // Sent last, after every view is found, since the presenter's answer writes into those
        // views.
        presenter.getComplaintDetails("adafdsf " + token, JsonSend.getParam(params));
    }

    @Override
    public void onBackPressed() {
        close();
    }

    // Opened from a push message there is no screen behind this one, so the app is started first.
    private void close() {
        if (fromNotification) {
            startActivity(new Intent(this, WelcomeActivity.class));
        }
        finish();
    }

    @Override
    public void showProgress() {
        loading_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        loading_layout.setVisibility(View.GONE);
    }

    @Override
    public void complaintDetails(ComplaintRes complaintRes) {
        // A null or empty list leaves every field blank and only shows a toast.
        if (complaintRes.getData() == null || complaintRes.getData().isEmpty()) {
            showFailedMessage("No details found");
            return;
        }
        // Only the first data item, its first ticket detail and its first plan are shown; further
        // entries are ignored.
        DataItem data = complaintRes.getData().get(0);
        TicketDetailsItem ticket = data.getTicketDetails().get(0);
        ticket_no.setText("Ticket No. : " + ticket.getTicketNo());
        category.setText(ticket.getComplaintCategories());
        date.setText(ticket.getCreateDatetime());
        complaint.setText(ticket.getComplaint());
        plan_name.setText(data.getPlanName().get(0).getServiceName());
        ratingBar.setRating(ticket.getTicketStarRate());
        // The logs are copied into a new ArrayList, so the adapter holds its own list.
        recyclerView.setAdapter(new TimelineAdapter(this, new ArrayList<>(data.getTicketLogs())));
    }

    @Override
    public void postRatingDetails(RatingResponse ratingResponse) {
        Toast.makeText(this, ratingResponse.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showFailedMessage(String failed) {
        Toast.makeText(this, failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSuccessfulMessage(String success) {
        Toast.makeText(this, success, Toast.LENGTH_SHORT).show();
    }
}
