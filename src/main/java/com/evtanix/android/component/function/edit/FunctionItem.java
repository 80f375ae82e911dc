/*
 * Observable data bean for one function entry, holding its id, name, icon, jump target, group key
 * and name. Two flags record whether the entry sits in the user's own list and whether the page is
 * editing. Data binding reads the background and operation-icon getters, which depend on those
 * flags, and setEditing and setThemeBackgroundResId notify bound views to refresh. The name also
 * feeds fuzzy search, as the source key and through its pinyin forms.
 */
package com.evtanix.android.component.function.edit;

import android.app.Activity;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.evtanix.android.component.function.edit.fuzzySearch.IFuzzySearchItem;
import com.evtanix.android.component.function.edit.fuzzySearch.PinyinUtil;
import com.evtanix.plat.android.R;

import java.io.Serializable;
import java.util.List;

public class FunctionItem extends BaseObservable implements Serializable, IFuzzySearchItem {
    private static final long serialVersionUID = -6323311638851844721L;
    private int position = 0;
    private String name = "";
    //应用图标url
    private String icon_url = "";
    // 应用跳转地址
    private String jump_uri = "";
    //应用标识
    private int tjid;
    //当前item是否是我的定制应用
    private boolean isMyFunction = false;
    //当前是否处于编辑状态
    private boolean isEditing = false;
    private int type;
    private String matchStr;
    // 分组key
    private String classify;
    // 分组名称
    private String classifyName;

    /**
     * Background used only in edit mode; it can be replaced through setThemeBackgroundResId.
     */
    private int themeBackgroundResId = R.drawable.function_edit_bg;

    public FunctionItem(int tjid, int position, String name, String iconUrl, String url) {
        super();
        this.tjid = tjid;
        this.position = position;
        this.name = name;
        this.icon_url = iconUrl;
        this.jump_uri = url;
    }

    public FunctionItem(int tjid, int position, String name, String iconUrl, String url, boolean isMyFunction, boolean isEditing) {
        this.tjid = tjid;
        this.position = position;
        this.name = name;
        this.icon_url = iconUrl;
        this.jump_uri = url;
        this.isMyFunction = isMyFunction;
        this.isEditing = isEditing;
    }

    public FunctionItem() {
        super();
    }

    public void jumpToFunction(View view) {
        // The view's context must be an Activity, because it is cast to one before the jump.
        JumpUtils.jumpWithCheck((Activity) view.getContext(), getJump_uri(), getName(), true);
    }

    @Bindable
    @DrawableRes
    public int getOperationViewResId() {
        // In edit mode, the user's own items show a delete mark and other items show an add mark.
        // Outside edit mode a transparent color resource is returned.
        if (isEditing()) {
            return isMyFunction() ? R.drawable.function_delete : R.drawable.function_add;
        }
        return R.color.transparent;
    }

    @Bindable
    public int getBackground() {
        // The background follows the same rule: the theme drawable while editing, transparent
        // otherwise.
        if (isEditing()) {
            return themeBackgroundResId;
        }
        return R.color.transparent;
    }

    public int getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getJump_uri() {
        return jump_uri;
    }

    public int getTjid() {
        return tjid;
    }

    public boolean isMyFunction() {
        return isMyFunction;
    }

    public boolean isEditing() {
        return isEditing;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setJump_uri(String jump_uri) {
        this.jump_uri = jump_uri;
    }

    public void setTjid(int tjid) {
        this.tjid = tjid;
    }

    /**
     * Raises no change notification, unlike setEditing.
     */
    public void setMyFunction(boolean isMyFunction) {
        this.isMyFunction = isMyFunction;
    }

    public void setEditing(boolean isEditing) {
        this.isEditing = isEditing;
        // data binding property ids
        notifyPropertyChanged(1);
        notifyPropertyChanged(27);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMatchStr() {
        return matchStr;
    }

    public void setMatchStr(String matchStr) {
        this.matchStr = matchStr;
    }

    public void setThemeBackgroundResId(int themeBackgroundResId) {
        this.themeBackgroundResId = themeBackgroundResId;
        notifyPropertyChanged(1);
    }

    public String getClassify() {
        return classify;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    /**
     * Group id and group name are aliases of classify and classifyName.
     */
    public String getGroupId() {
        return classify;
    }

    public String getGroupName() {
        return classifyName;
    }

    @Override
    public String getSourceKey() {
        return name;
    }


    @Override
    public List<String> getFuzzyKey() {
        return PinyinUtil.getPinYinList(name);
    }
}
