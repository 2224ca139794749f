/*
 * Declares one ticket request that takes a string and a JSON object.
 */
package comm.ani.aninetwork.Presenter.ComplainDetail;

import com.google.gson.JsonObject;

public interface ComplaintDetailsPresenterInterface {
    void getTicket(String s, JsonObject o);
}
