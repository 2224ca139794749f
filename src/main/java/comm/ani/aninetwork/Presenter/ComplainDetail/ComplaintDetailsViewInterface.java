/*
 * Declares one callback through which a view receives an error message.
 */
package comm.ani.aninetwork.Presenter.ComplainDetail;

public interface ComplaintDetailsViewInterface {
    void displayError(String message);
}
