/*
 * Contract for splitting a list of function items into groups keyed by a group id.
 */
package com.evtanix.android.component.function.util;

import com.evtanix.android.component.function.edit.FunctionItem;
import com.evtanix.android.component.function.model.FunctionGroup;

import java.util.List;
import java.util.Map;

public interface IFunctionClassifier {
    Map<Object, FunctionGroup> classify(List<FunctionItem> funtions);
}
