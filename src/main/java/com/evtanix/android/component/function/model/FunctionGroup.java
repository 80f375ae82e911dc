/*
 * Holds one named group of function items and keeps them in an adapter that is created on first
 * use. add inserts each item in ascending position order, while remove and the getters delegate to
 * that same adapter. Changing the name notifies data-binding observers.
 */
package com.evtanix.android.component.function.model;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.evtanix.android.component.function.edit.FunctionAdapter;
import com.evtanix.android.component.function.edit.FunctionItem;

import java.util.List;

public class FunctionGroup extends BaseObservable {
    private FunctionAdapter functionAdapter;
    private String groupId;
    private String groupName;

    public FunctionGroup() {
    }

    public FunctionGroup(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    /**
     * Inserts before the first item with a greater position, so an item goes after any equal
     * positions. For example, a new position 3 into [1, 3, 3, 5] lands at index 3. A null item is
     * ignored.
     */
    public void add(FunctionItem functionItem) {
        if (functionItem != null) {
            List<FunctionItem> data = getFunctionAdapter().getData();
            int i = 0;
            while (true) {
                if (i >= data.size()) {
                    i = data.size();
                    break;
                } else if (functionItem.getPosition() < data.get(i).getPosition()) {
                    break;
                } else {
                    i++;
                }
            }
            getFunctionAdapter().addData(i, functionItem);
        }
    }

    /**
     * Lazily created, so add and remove always have an adapter to work on.
     */
    public FunctionAdapter getFunctionAdapter() {
        if (this.functionAdapter == null) {
            this.functionAdapter = new FunctionAdapter();
        }
        return this.functionAdapter;
    }

    public String getGroupId() {
        return this.groupId;
    }

    @Bindable
    public String getGroupName() {
        return this.groupName;
    }

    public void remove(FunctionItem function) {
        getFunctionAdapter().removeData(function);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
        // Raises a property change with id 13 after the new name is stored, so bound views re-read
        // it.
        notifyPropertyChanged(13);
    }
}
