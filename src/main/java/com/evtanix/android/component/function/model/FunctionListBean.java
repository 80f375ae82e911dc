package com.evtanix.android.component.function.model;

import com.evtanix.android.component.function.edit.FunctionItem;

import java.util.List;

/**
 * The function list the server returns: the user's own functions and all the others.
 */
public class FunctionListBean {
    private List<FunctionItem> my_function_list;
    private List<FunctionItem> other_function_list;

    public List<FunctionItem> getMy_function_list() {
        return my_function_list;
    }

    public List<FunctionItem> getOther_function_list() {
        return other_function_list;
    }
}
