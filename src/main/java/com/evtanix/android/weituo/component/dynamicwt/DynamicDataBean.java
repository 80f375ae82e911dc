/*
 * Parcelable data-binding model for one dynamic display item, holding strings, a status, a sort
 * order and an optional UmsEvent. Some setters call notifyPropertyChanged so bound views refresh;
 * the others change fields silently. Several getters derive display values from the raw fields:
 * visibility from empty text, layout height from the description's visibility, an icon drawable id
 * from iconName, and a span built lazily from description. writeToParcel and the private Parcel
 * constructor must keep the same field order.
 */
package com.evtanix.android.weituo.component.dynamicwt;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.ums.UmsEvent;

public class DynamicDataBean extends BaseObservable implements Parcelable {
    /**
     * Written last to the parcel and read back with UmsEvent's class loader.
     */
    public UmsEvent umsEvent;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeInt(statusValue);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(subtitle);
        dest.writeString(extra);
        dest.writeInt(sortOrder);
        dest.writeString(tooltip);
        dest.writeString(url);
        dest.writeString(iconName);
        dest.writeString(footerText);
        dest.writeString(hint);
        dest.writeString(badge);
        dest.writeString(imgUrl);
        dest.writeParcelable(umsEvent, flags);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to rebuild beans from a Parcel through the private constructor.
     */
    public static final Creator<DynamicDataBean> CREATOR = new Creator<DynamicDataBean>() {
        @Override
        public DynamicDataBean createFromParcel(Parcel in) {
            return new DynamicDataBean(in);
        }

        @Override
        public DynamicDataBean[] newArray(int size) {
            return new DynamicDataBean[size];
        }
    };

    public DynamicDataBean() {
    }

    /**
     * Reads in the same order that writeToParcel writes. A mismatch shifts every later field.
     */
    private DynamicDataBean(Parcel in) {
        label = in.readString();
        statusValue = in.readInt();
        title = in.readString();
        description = in.readString();
        subtitle = in.readString();
        extra = in.readString();
        sortOrder = in.readInt();
        tooltip = in.readString();
        url = in.readString();
        iconName = in.readString();
        footerText = in.readString();
        hint = in.readString();
        badge = in.readString();
        imgUrl = in.readString();
        umsEvent = in.readParcelable(UmsEvent.class.getClassLoader());
    }

    /**
     * Looks up a drawable named with the prefix, so "abc" resolves "dynamic_wt_abc". getIdentifier
     * returns 0 when no such drawable exists.
     */
    private int resolveIconResId(String name) {
        String resource_name = "dynamic_wt_" + name;
        // 使用getIdentifier方法
        return HexinApplication.getInstance().getResources().getIdentifier(resource_name, "drawable",
                HexinApplication.getInstance().getPackageName());
    }

    public String iconName;
    public void setIconName(String iconName) {
        this.iconName = iconName;
        notifyPropertyChanged(24);
    }

    public int sortOrder;
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public SpannableStringBuilder descriptionSpan;
    /**
     * Replaces any span built lazily by getDescriptionSpan.
     */
    public void setDescriptionSpan(SpannableStringBuilder span) {
        this.descriptionSpan = span;
        notifyPropertyChanged(37);
    }

    public String tooltip;
    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    /**
     * True when description is null or empty.
     */
    public boolean isDescriptionHidden() {
        return View.GONE == getDescriptionVisibility();
    }

    public String description;
    @Bindable
    public String getDescription() {
        return description;
    }

    @Bindable
    public int getStatusValue() {
        return statusValue;
    }

    @Bindable
    public String getLabel() {
        return label;
    }

    public String getExtra() {
        return extra;
    }

    @Bindable
    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String title;
    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(39);
    }

    /**
     * An item without a description fills its parent; otherwise it wraps its content.
     */
    public int getLayoutHeight() {
        if (getDescriptionVisibility() == View.GONE) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Starts at -1 for beans made by the no-arg constructor. Unparceled beans get the written
     * value.
     */
    public int statusValue = -1;
    public String label;
    public String extra;
    public String subtitle;
    public String url;
    public String footerText;
    public String hint;
    public String badge;
    /** The image of an ad item (WeiTuoFirstPageAdsViewPager): its address, or the name of a bundled adsyunying_ image. */
    public String imgUrl;

    /**
     * Returns 0 when iconName is empty or names no existing drawable.
     */
    public int getIconResource() {
        if (!TextUtils.isEmpty(iconName)) {
            return resolveIconResId(iconName);
        }
        return 0;
    }

    /**
     * Hidden when iconName is null or empty, even if a name would resolve to no drawable.
     */
    public int getIconVisibility() {
        return TextUtils.isEmpty(iconName) ? View.GONE : View.VISIBLE;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDescription(String description) {
        this.description = description;
        notifyPropertyChanged(4);
    }

    public void setStatusValue(int statusValue) {
        this.statusValue = statusValue;
        notifyPropertyChanged(9);
    }

    public void setLabel(String label) {
        this.label = label;
        notifyPropertyChanged(15);
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }


    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }


    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    @Bindable
    public String getIconName() {
        return iconName;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    @Bindable
    public SpannableStringBuilder getDescriptionSpan() {
        // Built only once, from description when the span is unset. A span already built is
        // returned unchanged even if description changes later, because setDescription does not
        // clear it. Returns null when both are empty.
        if (null == descriptionSpan && !TextUtils.isEmpty(description)) {
            descriptionSpan = new SpannableStringBuilder(description);
        }
        return descriptionSpan;
    }

    public String getTooltip() {
        return tooltip;
    }

    /**
     * Hidden when title is null or empty.
     */
    public int getTitleVisibility() {
        return TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE;
    }

    /**
     * Hidden when description is null or empty. getLayoutHeight and isDescriptionHidden both
     * depend on this result.
     */
    public int getDescriptionVisibility() {
        return TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE;
    }
}
