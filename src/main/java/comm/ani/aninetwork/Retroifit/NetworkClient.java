/*
 * Builds one Retrofit instance on first use, against ApiUtils.BASE_URL, with Gson for bodies and
 * the RxJava2 adapter so service methods may return RxJava 2 types. Later calls return the same
 * instance.
 */
package comm.ani.aninetwork.Retroifit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkClient {
    private static Retrofit retrofit;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiUtils.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
