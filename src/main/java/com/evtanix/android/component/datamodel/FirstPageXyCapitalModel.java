/*
 * Holds six display strings for one capital figure block and reports changes to data-binding
 * observers. The getters are marked @Bindable, and each setter stores its value and then notifies
 * with its own fixed integer property id.
 */
package com.evtanix.android.component.datamodel;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

public class FirstPageXyCapitalModel extends BaseObservable {

    private String title;
    private String value;
    private String label;
    private String changeRate;
    private String change;
    private String amount;

    @Bindable
    public String getTitle() {
        return title;
    }

    @Bindable
    public String getValue() {
        return value;
    }

    @Bindable
    public String getLabel() {
        return label;
    }

    @Bindable
    public String getChangeRate() {
        return changeRate;
    }

    @Bindable
    public String getChange() {
        return change;
    }

    @Bindable
    public String getAmount() {
        return amount;
    }

    /**
     * The value is assigned before the notification, so an observer that re-reads the getter
     * during the callback sees the new value. Setting an unchanged value still notifies.
     */
    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(17);
    }

    public void setValue(String value) {
        this.value = value;
        notifyPropertyChanged(18);
    }

    public void setLabel(String label) {
        this.label = label;
        notifyPropertyChanged(19);
    }

    public void setChangeRate(String changeRate) {
        this.changeRate = changeRate;
        notifyPropertyChanged(41);
    }

    public void setChange(String change) {
        this.change = change;
        notifyPropertyChanged(43);
    }

    public void setAmount(String amount) {
        this.amount = amount;
        notifyPropertyChanged(44);
    }
}
