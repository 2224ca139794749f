/*
 * Declares the callback that a complaint list row uses to report which complaint the user tapped.
 */
package comm.ani.aninetwork.Adapters;

import comm.ani.aninetwork.Model.ComplaintHistory;

public interface ComplaintClickInteface {
    public void ComplaintDetailsClick(ComplaintHistory complaintHistoryData);
}
