package com.evtanix.android.component.function.model;

import com.evtanix.android.component.function.edit.FunctionContainer;
import com.evtanix.android.component.function.edit.FunctionItem;

import java.util.List;

/**
 * The function list of the customised-apps edit page: the user's own functions, and the others
 * in titled groups.
 */
public class FunctionListBeanZY {
    private List<FunctionItem> my_function_list;
    private List<FunctionContainer> other_function_list;

    public List<FunctionItem> getMy_function_list() {
        return my_function_list;
    }

    public List<FunctionContainer> getOther_function_list() {
        return other_function_list;
    }
}
