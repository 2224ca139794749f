/*
 * Lists the log entries of a complaint ticket as a timeline. Each row inflates timeline_item, and
 * its holder finds four TextViews once. Binding then copies the date, time, name and description
 * of the TicketLogsItem at that position into those views. The list is kept by reference, so the
 * row count follows its current size.
 */
package comm.ani.aninetwork.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import comm.ani.aninetwork.Presenter.complaintModel.TicketLogsItem;
import comm.ani.aninetwork.R;

import java.util.ArrayList;

public class TimelineAdapter extends  RecyclerView.Adapter<TimelineAdapter.MyViewHolder>{

    Activity activity;
    /**
     * Held without copying. Changes to this list show up only when the RecyclerView is told to
     * refresh.
     */
    ArrayList<TicketLogsItem> ticketLogsItemArrayList;


    public TimelineAdapter(Activity activity,ArrayList<TicketLogsItem> ticketLogsItemArrayList ) {

        this.activity = activity;
        this.ticketLogsItemArrayList = ticketLogsItemArrayList;

    }

    @NonNull
    @Override
    public TimelineAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_item, parent, false);
        return new TimelineAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TimelineAdapter.MyViewHolder holder, int position) {
        TicketLogsItem ticketLogsItem = ticketLogsItemArrayList.get(position);
        // Appending an empty string turns whatever each getter returns into text, so a null value
        // is shown as "null" rather than throwing.
        holder.tv_date.setText(ticketLogsItem.getDate()+"");
        holder.tv_time.setText(ticketLogsItem.getTime()+"");
        holder.tv_name.setText(ticketLogsItem.getName()+"");
        holder.tv_description.setText(ticketLogsItem.getDescription()+"");
    }

    @Override
    public int getItemCount() {
        return ticketLogsItemArrayList.size();
    }

    /**
     * Only looks up the views; it sets no fonts, unlike the other list adapters.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_date,tv_time,tv_name,tv_description;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
             tv_date = (TextView) itemView.findViewById(R.id.tv_date);
             tv_time = (TextView) itemView.findViewById(R.id.tv_time);
             tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_description = (TextView) itemView.findViewById(R.id.tv_description);

        }
    }
}
