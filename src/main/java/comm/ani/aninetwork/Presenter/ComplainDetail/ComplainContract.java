/*
 * Defines the contract for the complaint-detail screen: a presenter starts the detail fetch and
 * the rating update, and reports back through the view's progress, result and message callbacks.
 * Each request should end in either a result or a failure message.
 */
package comm.ani.aninetwork.Presenter.ComplainDetail;

import com.google.gson.JsonObject;

import comm.ani.aninetwork.Presenter.complaintModel.ComplaintRes;
import comm.ani.aninetwork.Presenter.complaintModel.RatingResponse;

public interface ComplainContract {

    public interface ViewFeed {
        void showProgress();
        void hideProgress();
        void complaintDetails(ComplaintRes complaintRes);
        void postRatingDetails(RatingResponse ratingResponse);
        void showFailedMessage(String failed);
        void showSuccessfulMessage(String success);
    }
    public interface Presenter {
        void getComplaintDetails(String token, JsonObject object);
        void postUpdateRating(String token,String complaintId,String rating);

    }
}
