/*
 * Serializable result holder that pairs a typed payload with an int field, a message and page
 * info.
 */
package com.evtanix.android.component.mvp;

import java.io.Serializable;

import unnamed.PageInfo;

public class Result<T> implements Serializable {

    public int r;
    public String msg;
    public T data;
    public PageInfo page;
}
