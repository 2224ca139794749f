/*
 * Runs the complaint-detail screen's two network calls with RxJava. Each public entry point builds
 * a Retrofit observable, which shows progress as soon as it is built, runs the request on an io
 * thread and delivers on the Android main thread. It then subscribes an observer that passes the
 * response or a fixed error message to the view. The only shared state is the view reference set
 * in the constructor, and every observer callback hides progress again.
 */
package comm.ani.aninetwork.Presenter.ComplainDetail;

import android.util.Log;

import com.google.gson.JsonObject;

import comm.ani.aninetwork.Presenter.complaintModel.ComplaintRes;
import comm.ani.aninetwork.Presenter.complaintModel.RatingResponse;
import comm.ani.aninetwork.Retroifit.APIService;
import comm.ani.aninetwork.Retroifit.NetworkClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class ComplaintDetailsPresenter implements ComplainContract.Presenter {

    ComplainContract.ViewFeed mView;
    String TAG = "ComplaintDetailsPresenter";

    public ComplaintDetailsPresenter(ComplainContract.ViewFeed mView) {
        this.mView = mView;
    }

    @Override
    public void getComplaintDetails(String token, JsonObject object) {
        // Building the observable already shows progress; subscribing here is what actually sends
        // the request.
        ComplaintDetailsObservable(token, object).subscribeWith(getComplaintDetailsObserver());
    }

    public Observable<ComplaintRes> ComplaintDetailsObservable(String token , JsonObject object) {
        Log.e(TAG, "ComplaintDetailsObservable: "+object );

        // Progress is shown on the calling thread before any subscription exists, so only the
        // observer callbacks below can hide it.
        mView.showProgress();
        // A new APIService proxy is made on each call from NetworkClient's Retrofit. subscribeOn
        // keeps the HTTP work off the main thread, and observeOn brings the callbacks back to it
        // so the view can update widgets.
        return NetworkClient.getRetrofit().create(APIService.class).getComplaintDetails(token , object)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public DisposableObserver<ComplaintRes> getComplaintDetailsObserver() {
        return new DisposableObserver<ComplaintRes>() {
            @Override
            public void onNext(ComplaintRes response) {
                // Progress is hidden before the view gets the response. For a single-response
                // call, onComplete follows and hides it a second time.
                mView.hideProgress();
                mView.complaintDetails(response);

            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "Error" + e);
                e.printStackTrace();
                // Every failure reaches the view as the same fixed text; the actual cause only
                // goes to the log and the stack trace.
                mView.showFailedMessage("Error something");
                mView.hideProgress();
            }
            @Override
            public void onComplete() {

                Log.e(TAG, "Completed");
                mView.hideProgress();
            }
        };
    }

    @Override
    public void postUpdateRating(String token, String ticket_id, String rating) {

        // Follows the same pattern as the detail fetch, but the ticket id and the rating are
        // passed through unchanged to be used as URL path segments.
        postRatingObservable(token,ticket_id , rating).subscribeWith(postRatingObserver());

    }

    public Observable<RatingResponse> postRatingObservable(String token,String ticket_id , String rating) {
        Log.e(TAG, "ComplaintDetailsObservable: "+ticket_id+ " "+rating );

        mView.showProgress();
        return NetworkClient.getRetrofit().create(APIService.class).postRating(token ,ticket_id, rating )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public DisposableObserver<RatingResponse> postRatingObserver() {
        return new DisposableObserver<RatingResponse>() {
            @Override
            public void onNext(RatingResponse response) {
                mView.hideProgress();
                mView.postRatingDetails(response);

            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "Error" + e);
                e.printStackTrace();
                mView.showFailedMessage("Error something");
                mView.hideProgress();
            }
            @Override
            public void onComplete() {

                Log.e(TAG, "Completed");
                mView.hideProgress();
            }
        };
    }
}
