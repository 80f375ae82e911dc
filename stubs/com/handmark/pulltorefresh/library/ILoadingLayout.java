/*
 * Stand-in for Android-PullToRefresh's com.handmark.pulltorefresh.library.ILoadingLayout (the
 * library is not served): the header's labels as callers set them.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    /**
     * The second line of the header, e.g. when the content was last refreshed.
     */
    void setLastUpdatedLabel(CharSequence label);
}
