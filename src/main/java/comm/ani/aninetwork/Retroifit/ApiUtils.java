/*
 * Holds the base URL constants and hands out an APIService built through RetrofitClient. The
 * private constructor prevents instantiation.
 */
package comm.ani.aninetwork.Retroifit;

public class ApiUtils {
    public static final String BASE_URL_PHP = "https://portal.example/api/";
    public static final String BASE_URL = "https://portal.example:4800/ClientIspmateApi/";

    private ApiUtils() {
    }

    public static APIService getAPIService(String s) {

        return RetrofitClient.getClient(BASE_URL).create(APIService.class);
    }
}
