/*
 * Declares an empty public class with no fields or methods.
 */
package comm.ani.aninetwork.Presenter;

public class demo {
}
