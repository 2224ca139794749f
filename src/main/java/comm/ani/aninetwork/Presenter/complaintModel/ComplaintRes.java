/*
 * The complaint details reply as Gson fills it: a status string and the list of data items under
 * "data"; either is null when the reply lacks it.
 */
package comm.ani.aninetwork.Presenter.complaintModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ComplaintRes {

	@SerializedName("status")
	private String status;

	@SerializedName("data")
	private List<DataItem> data;

	public String getStatus(){
		return status;
	}

	public List<DataItem> getData(){
		return data;
	}
}
