/*
 * Holds a page's title-bar settings as plain fields: a title string, four views (left, middle,
 * right, extra) and flags for which parts show and which are custom. Many setters are aliases that
 * write the same field, so whichever one a page calls, the getter returns the last value written.
 * Nothing is checked: null views and titles are stored as given. Each setter writes only its own
 * field, except setCustomView, which sets two.
 */
package unnamed;

import android.view.View;

/**
 * What a page wants on the title bar (TitleBar reads it): the title text or a custom middle view,
 * the left (back) and right views, and which parts show.
 */
public class TitleStruct {

    /**
     * The text title, kept apart from middleView; setTitle(String) writes here while
     * setTitle(View) writes middleView.
     */
    private String title;
    private View leftView;
    private View middleView;
    private View rightView;
    private View extraView;
    /**
     * The bar and its left, middle and right parts start shown, so a page only turns off what it
     * doesn't want; the flags below start false.
     */
    private boolean showTitleBar = true;
    private boolean showLeft = true;
    private boolean showMiddle = true;
    private boolean showRight = true;
    private boolean showExtra;
    private boolean showMore;
    private boolean showClose;
    private boolean customTitleBar;
    private boolean leftCustom;
    private boolean rightCustom;
    private boolean rightViewFill;
    private boolean enabled = true;
    private boolean tabletStyle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * setTitleText and setMiddleText are aliases of setTitle(String): all three overwrite the same
     * title.
     */
    public void setTitleText(String title) {
        this.title = title;
    }

    public void setMiddleText(String title) {
        this.title = title;
    }

    public View getLeftView() {
        return leftView;
    }

    public void setLeftView(View view) {
        this.leftView = view;
    }

    public View getMiddleView() {
        return middleView;
    }

    /**
     * setMiddleView and the five setters after it all overwrite middleView, and none of them
     * touches customTitleBar.
     */
    public void setMiddleView(View view) {
        this.middleView = view;
    }

    public void setCenterView(View view) {
        this.middleView = view;
    }

    public void setTitleView(View view) {
        this.middleView = view;
    }

    public void setTitle(View view) {
        this.middleView = view;
    }

    public void setTitleBarView(View view) {
        this.middleView = view;
    }

    public void setView(View view) {
        this.middleView = view;
    }

    /**
     * Same field as getMiddleView, so it returns whichever middle view was set last, including one
     * from setCustomView.
     */
    public View getTitleView() {
        return middleView;
    }

    /** A custom view that takes the whole middle of the bar. */
    public void setCustomView(View view) {
        this.middleView = view;
        // No other middle-view setter raises customTitleBar; lowering it again takes
        // setCustomTitleBar(false) or one of its aliases.
        this.customTitleBar = true;
    }

    public View getRightView() {
        return rightView;
    }

    public void setRightView(View view) {
        this.rightView = view;
    }

    /**
     * setRightButton and setActionView are aliases of setRightView: the last of them called
     * decides the right view.
     */
    public void setRightButton(View view) {
        this.rightView = view;
    }

    public void setActionView(View view) {
        this.rightView = view;
    }

    public View getExtraView() {
        return extraView;
    }

    public void setExtraView(View view) {
        this.extraView = view;
    }

    public boolean isShowTitleBar() {
        return showTitleBar;
    }

    /** The bar laid out for a tablet (NewsColumn sets it from DeviceTypeUtil). */
    public void setTabletStyle(boolean tabletStyle) {
        this.tabletStyle = tabletStyle;
    }

    /**
     * setTitleBarVisible, setShowTitleBar, setVisible and d all write showTitleBar, so only the
     * last call counts.
     */
    public void setTitleBarVisible(boolean visible) {
        this.showTitleBar = visible;
    }

    public void setShowTitleBar(boolean visible) {
        this.showTitleBar = visible;
    }

    public void setVisible(boolean visible) {
        this.showTitleBar = visible;
    }

    /** Whether the title bar shows (the short name older pages use). */
    public void d(boolean visible) {
        this.showTitleBar = visible;
    }

    public boolean isShowLeft() {
        return showLeft;
    }

    /**
     * setLeftVisible and the four setters after it all write showLeft; the last call decides
     * whether the left part shows.
     */
    public void setLeftVisible(boolean visible) {
        this.showLeft = visible;
    }

    public void setBackVisible(boolean visible) {
        this.showLeft = visible;
    }

    public void setBackButtonVisible(boolean visible) {
        this.showLeft = visible;
    }

    public void setLeftBackVisible(boolean visible) {
        this.showLeft = visible;
    }

    public void setShowBack(boolean visible) {
        this.showLeft = visible;
    }

    public boolean isShowMiddle() {
        return showMiddle;
    }

    public void setTitleVisible(boolean visible) {
        this.showMiddle = visible;
    }

    public void setShowTitle(boolean visible) {
        this.showMiddle = visible;
    }

    /**
     * Despite the name, this writes showMiddle, the same flag as setTitleVisible and setShowTitle,
     * not customTitleBar.
     */
    public void setCustomViewVisible(boolean visible) {
        this.showMiddle = visible;
    }

    public boolean isShowRight() {
        return showRight;
    }

    public void setRightVisible(boolean visible) {
        this.showRight = visible;
    }

    public void setShowRight(boolean visible) {
        this.showRight = visible;
    }

    public boolean isShowExtra() {
        return showExtra;
    }

    public void setExtraViewVisible(boolean visible) {
        this.showExtra = visible;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setMoreVisible(boolean visible) {
        this.showMore = visible;
    }

    public boolean isShowClose() {
        return showClose;
    }

    public void setCloseVisible(boolean visible) {
        this.showClose = visible;
    }

    public boolean isCustomTitleBar() {
        return customTitleBar;
    }

    /**
     * setCustomTitleBar, setNeedCustomTitle and setCustomViewEnabled all write customTitleBar, the
     * flag setCustomView also raises.
     */
    public void setCustomTitleBar(boolean custom) {
        this.customTitleBar = custom;
    }

    public void setNeedCustomTitle(boolean custom) {
        this.customTitleBar = custom;
    }

    public void setCustomViewEnabled(boolean custom) {
        this.customTitleBar = custom;
    }

    public boolean isLeftCustom() {
        return leftCustom;
    }

    /**
     * leftCustom and rightCustom are flags only: leftView and rightView are stored regardless of
     * them.
     */
    public void setLeftCustom(boolean custom) {
        this.leftCustom = custom;
    }

    public boolean isRightCustom() {
        return rightCustom;
    }

    public void setRightCustom(boolean custom) {
        this.rightCustom = custom;
    }

    /** The right view takes all the room left of the title. */
    public boolean isRightViewFill() {
        return rightViewFill;
    }

    public void setRightViewFill(boolean fill) {
        this.rightViewFill = fill;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
