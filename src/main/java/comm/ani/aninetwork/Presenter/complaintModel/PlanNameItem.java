/*
 * Gson model for one plan entry; it exposes only the service_name value read from JSON.
 */
package comm.ani.aninetwork.Presenter.complaintModel;

import com.google.gson.annotations.SerializedName;

public class PlanNameItem {

	@SerializedName("service_name")
	private String serviceName;

	public String getServiceName(){
		return serviceName;
	}
}
