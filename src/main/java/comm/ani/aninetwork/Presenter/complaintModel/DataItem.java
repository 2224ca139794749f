/*
 * Gson model grouping three lists: ticket details, ticket logs and plan names, each read from its
 * snake_case JSON key. A key missing from the response leaves that list null rather than empty.
 */
package comm.ani.aninetwork.Presenter.complaintModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataItem{

	@SerializedName("ticket_details")
	private List<TicketDetailsItem> ticketDetails;

	@SerializedName("ticket_logs")
	private List<TicketLogsItem> ticketLogs;

	@SerializedName("plan_name")
	private List<PlanNameItem> planName;

	public List<TicketDetailsItem> getTicketDetails(){
		return ticketDetails;
	}

	public List<TicketLogsItem> getTicketLogs(){
		return ticketLogs;
	}

	public List<PlanNameItem> getPlanName(){
		return planName;
	}
}
