/*
 * Lazily creates one Retrofit instance that uses a Gson converter and an OkHttp client with
 * 50-second read and connect timeouts, and returns that same instance afterwards.
 */
package comm.ani.aninetwork.Retroifit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static Retrofit retrofit;
    /**
     * Only the first caller's baseUrl is used. Later calls get the cached instance whatever URL
     * they pass.
     */
    public static Retrofit getClient(String baseUrl) {

        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(50,TimeUnit.SECONDS)
                .connectTimeout(50,TimeUnit.SECONDS)
                .build();
        //Set the Root URL
        if (retrofit == null) {
            // Retrofit rejects a base URL whose path does not end in a slash; both ApiUtils
            // constants end in one.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl) //Setting the Root URL
                    .addConverterFactory(GsonConverterFactory.create()) //Gson Converter Factory
                    .client(client)
                    .build();
        }
        return retrofit;
    }
}
