/*
 * Receives a reply text together with the tag of the request it answers.
 */
package comm.ani.aninetwork.Api_Service;

public interface API_Result {
    void result(String result, String tag);
}
