/*
 * One entry of a ticket's log as Gson fills it from the keys date, time, name and description, all
 * kept as text; keys missing from the reply stay null.
 */
package comm.ani.aninetwork.Presenter.complaintModel;

import com.google.gson.annotations.SerializedName;

public class TicketLogsItem {

	@SerializedName("date")
	private String date;

	@SerializedName("time")
	private String time;

	@SerializedName("name")
	private String name;

	@SerializedName("description")
	private String description;

	public String getDate(){
		return date;
	}

	public String getTime(){
		return time;
	}

	public String getName(){
		return name;
	}

	public String getDescription(){
		return description;
	}
}
