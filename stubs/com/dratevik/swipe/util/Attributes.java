/*
 * Stand-in for AndroidSwipeLayout's com.dratevik.swipe.util.Attributes (the library is not
 * served): whether one row or several may be open at a time.
 */
package com.dratevik.swipe.util;

public class Attributes {

    public enum Mode {
        Single, Multiple
    }
}
