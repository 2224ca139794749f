/*
 * A plain holder with four package-private string fields and no methods.
 */
package comm.ani.aninetwork.Retroifit;

public class param {
    String username;
    String email;
    String client_type;
    String mobile;
}
