/*
 * Sends POST and GET requests through the service from ApiUtils and passes each reply, as text, to
 * the caller's API_Result with the tag the caller chose, so one listener can tell its requests
 * apart. Reply text comes from bodyText: the JSON body, else the error body, else the HTTP status
 * message. Failures without a reply differ by method: post_api reports the failure message under
 * the tag "error", while the header and GET variants call no listener and swap the no-connection
 * page into main_container instead.
 */
package comm.ani.aninetwork.Api_Service;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;

import comm.ani.aninetwork.R;
import comm.ani.aninetwork.Retroifit.ApiUtils;
import comm.ani.aninetwork.fragment.NoInternetFragment;

import java.io.IOException;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the app's requests and hands each reply text to API_Result.result with the request's tag.
 */
public class AllApiResponse {

    /**
     * The request is enqueued, so the listener is called after this method has returned, never
     * before.
     */
    public void post_api(JsonObject body, Context context, final API_Result api_result, String endpoint, final String tag) {
        ApiUtils.getAPIService(ApiUtils.BASE_URL).post_response(endpoint, body).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                api_result.result(bodyText(response), tag);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // The failure reaches the listener under the fixed tag "error" rather than the
                // request's tag, e.g. a timeout gives result(its message, "error").
                api_result.result(t.getMessage(), "error");
            }
        });
    }

    public void post_api_with_header(Map<String, String> headers, JsonObject body, Context context, API_Result api_result,
                                     String endpoint, String tag, FragmentManager fm, String fragmentName) {
        ApiUtils.getAPIService(ApiUtils.BASE_URL).post_response_header(endpoint, body, headers)
                .enqueue(callback(api_result, tag, fm, fragmentName));
    }

    public void get_api(Context context, API_Result api_result, String url, Map<String, String> headers, String tag,
                        FragmentManager fm, String fragmentName) {
        ApiUtils.getAPIService(ApiUtils.BASE_URL).get_response(url, headers)
                .enqueue(callback(api_result, tag, fm, fragmentName));
    }

    /**
     * Shared by the header POST and the GET request: any reply, including an HTTP error, goes to
     * the listener, while a failure with no reply replaces the screen and leaves the listener
     * uncalled.
     */
    private Callback<JsonObject> callback(final API_Result api_result, final String tag, final FragmentManager fm,
                                          final String fragmentName) {
        return new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                api_result.result(bodyText(response), tag);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Shows the no-connection page in place of the screen; its Refresh button recreates it.
                Bundle bundle = new Bundle();
                bundle.putString("fragment", fragmentName);
                bundle.putString("error", "1");
                NoInternetFragment noInternetFragment = new NoInternetFragment();
                noInternetFragment.setArguments(bundle);
                fm.beginTransaction().replace(R.id.main_container, noInternetFragment).commit();
            }
        };
    }

    /**
     * Retrofit fills body() only for a successful reply, so an HTTP error status is read from
     * errorBody instead.
     */
    private static String bodyText(Response<JsonObject> response) {
        if (response.body() != null) {
            return response.body().toString();
        }
        String text = "";
        try {
            if (response.errorBody() != null) {
                // string() consumes the error body, so it can be read only this once.
                text = response.errorBody().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An empty or unreadable error body falls back to the status message, e.g. a 500 reply
        // with no body yields its reason phrase such as "Internal Server Error".
        return text.isEmpty() ? response.message() : text;
    }
}
