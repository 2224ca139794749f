/*
 * Shows a list of complaints in a RecyclerView, one complaint_row layout per item. Each holder
 * finds its TextViews and sets the Quicksand fonts once, when it is created. onBindViewHolder then
 * fills those views from the ComplaintHistory at that position and turns the numeric status code
 * into a label. Tapping a row passes that row's ComplaintHistory to the ComplaintClickInteface
 * given to the constructor. The list is held by reference and not copied, so getItemCount reflects
 * whatever size it has when the RecyclerView asks.
 */
package comm.ani.aninetwork.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import comm.ani.aninetwork.Model.ComplaintHistory;
import comm.ani.aninetwork.R;

import java.util.List;

public class ComplaintHistoryAdapter extends RecyclerView.Adapter<ComplaintHistoryAdapter.MyViewHolder> {

    private List<ComplaintHistory> complaints;
    Context context;
    ComplaintClickInteface complaintClickInteface;

    /**
     * This is an inner, non-static class, so it reads the outer adapter's context. The adapter
     * must be constructed with a non-null context before any holder is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text_date, text_category, date, category, description, complaint_no, status;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            text_date = (TextView) itemView.findViewById(R.id.text_date);
            text_category = (TextView) itemView.findViewById(R.id.text_category);
            date = (TextView) itemView.findViewById(R.id.date);
            category = (TextView) itemView.findViewById(R.id.category);
            description = (TextView) itemView.findViewById(R.id.description);
            complaint_no = (TextView) itemView.findViewById(R.id.complaint_no);
            status = (TextView) itemView.findViewById(R.id.status);
            // Both fonts are loaded from assets again for every new holder. Only the header and
            // number views get bold; the value views get medium.
            Typeface bold_font = Typeface.createFromAsset(context.getAssets(), "Quicksand-Bold.ttf");
            Typeface medium_font = Typeface.createFromAsset(context.getAssets(), "Quicksand-Medium.ttf");
            text_date.setTypeface(bold_font);
            text_category.setTypeface(bold_font);
            date.setTypeface(medium_font);
            category.setTypeface(medium_font);
            description.setTypeface(medium_font);
            complaint_no.setTypeface(bold_font);
            status.setTypeface(bold_font);


        }
    }

    public ComplaintHistoryAdapter(List<ComplaintHistory> complaints, Context context, ComplaintClickInteface complaintClickInteface) {
        this.complaints = complaints;

        this.context = context;
        this.complaintClickInteface = complaintClickInteface;

    }

    @NonNull
    @Override
    public ComplaintHistoryAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.complaint_row, parent, false);
        return new ComplaintHistoryAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ComplaintHistoryAdapter.MyViewHolder holder, int position) {
        // Position comes from the RecyclerView, so it is within 0 to size minus 1 of the list when
        // binding happens.
        ComplaintHistory complaintHistory = complaints.get(position);
        holder.complaint_no.setText("Complaint No. : " + complaintHistory.getComplaint_no());
        holder.date.setText(complaintHistory.getDate());
        String categories = complaintHistory.getCategory();

        String subCategories = complaintHistory.getSubCategory();
        String status = complaintHistory.getStatus();


        Log.e("complaint", "categories " + " " + status);
        String complete = categories;
        // Concatenating with an empty string means a null category is shown as the text "null"
        // instead of throwing.
        holder.category.setText("" + complete);

        // A null status throws a NullPointerException here. Codes 2 and 3 both map to "Resolved",
        // for example "3" shows "Resolved". Any other code sets no text, so a recycled view keeps
        // the label from its previous row.
        if (status.equals("0")) {
            holder.status.setText("Open");
        } else if (status.equals("1")) {
            holder.status.setText("Assigned");

        } else if (status.equals("2")) {
            holder.status.setText("Resolved");
        } else if (status.equals("3")) {
            holder.status.setText("Resolved");
        }
        holder.description.setText(complaintHistory.getDescription());
        // The listener is replaced on every bind, so a reused view always reports the complaint
        // currently bound to it, not an earlier one.
        holder.itemView.setOnClickListener(m-> complaintClickInteface.ComplaintDetailsClick(complaintHistory));
    }

    @Override
    public int getItemCount() {
        return complaints.size();
    }
}
