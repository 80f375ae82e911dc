/*
 * Stand-in for the support library's android.support.v4.app.Fragment (not served). Glide 3's
 * with(...) overloads name it; the app itself uses androidx fragments, so no instance of this
 * class is ever made and Glide only tests against its type.
 */
package android.support.v4.app;

public class Fragment {
}
