/*
 * Retrofit interface whose annotations define the HTTP calls. The first four take their URL at
 * call time and return Call objects for enqueue or execute. The last two use fixed relative paths
 * against the base URL, send an authorization header, and return RxJava Observables that the
 * complaint presenter subscribes to.
 */
package comm.ani.aninetwork.Retroifit;

import com.google.gson.JsonObject;

import comm.ani.aninetwork.Presenter.complaintModel.ComplaintRes;
import comm.ani.aninetwork.Presenter.complaintModel.RatingResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface APIService {

    /**
     * Form-encoded POST whose target comes entirely from the Url argument, with the password and
     * email sent as form fields.
     */
    @FormUrlEncoded
    @POST()
    Call<JsonObject> login(@Url String url, @Field("password") String password, @Field("email") String email);

    @GET()
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<JsonObject> get_response(@Url String url, @HeaderMap Map<String, String> headers);

    @POST()
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<JsonObject> post_response_header(@Url String url, @Body JsonObject object, @HeaderMap Map<String, String> headers);

    @POST()
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<JsonObject> post_response(@Url String url, @Body JsonObject object);


    @POST("getticketdetails")
    @Headers("Content-Type: application/json")
    Observable<ComplaintRes> getComplaintDetails(@Header("authorization") String token,@Body JsonObject object);

    /**
     * Despite its name, this is a GET. The complaint id and rating are placed into the URL path,
     * so no request body is sent.
     */
    @GET("updaterating/{complaint_id}/{rating}")
    @Headers("Content-Type: application/json")
    Observable<RatingResponse> postRating(@Header("authorization") String token,@Path("complaint_id") String complaint_id,  @Path("rating") String rating);

}
