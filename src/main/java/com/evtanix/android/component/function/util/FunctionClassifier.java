/*
 * Groups function items by their group id, creating a FunctionGroup with that item's classify name
 * the first time each id appears.
 */
package com.evtanix.android.component.function.util;

import com.evtanix.android.component.function.edit.FunctionItem;
import com.evtanix.android.component.function.model.FunctionGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunctionClassifier implements IFunctionClassifier {

    @Override
    public Map<Object, FunctionGroup> classify(List<FunctionItem> funtions) {
        // HashMap means the groups come back in no set order, while items inside a group keep the
        // input list order.
        Map<Object, FunctionGroup> groups = new HashMap<Object, FunctionGroup>();
        for (FunctionItem item : funtions) {
            FunctionGroup group = groups.get(item.getGroupId());
            if (group == null) {
                group = new FunctionGroup(item.getGroupId(), item.getClassifyName());
                groups.put(item.getGroupId(), group);
            }
            group.add(item);
        }
        return groups;
    }

}
