/*
 * Declares an empty class with no fields, methods or superclass.
 */
package comm.ani.aninetwork.fragment;

public class FaqFragment {

}
