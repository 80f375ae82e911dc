/*
 * Builds a horizontal row of buttons from a menu node fetched through MiddlewareProxy, and tracks
 * which button is selected. The two-argument constructor reads layout attributes and then calls
 * initNode. initNode runs loadNode, which fills parallel series from the node's children; then
 * applyTheme, which picks the background and text colors; then createButtons, which makes one
 * Button per entry. Selection state is kept in selectedIndex and selectedButton. onClick and
 * setButtonFocus move the selected flag and then go through setSelectedIndex, which tells the
 * SelectedChangeListener the old and new index plus the new data id. The one-argument constructor
 * skips attribute reading and initNode, so it builds no buttons.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import unnamed.ConfigManager;
import unnamed.DataSeries;
import unnamed.EQMenuNode;
import unnamed.IntSeries;
import unnamed.ProductTypeInfo;
import unnamed.PageComponent;
import unnamed.PushItem;
import unnamed.BridgeMessage;
import unnamed.SelectorView;
import unnamed.SelectedChangeListener;
import unnamed.PacketItem;

public class ButtonBarWeituo extends LinearLayout
        implements View.OnClickListener, PageComponent, SelectorView {
    /**
     * Returned by the index lookups when nothing matches, and passed as the old index when
     * createButtons reports the first selection.
     */
    public static final int INVALID_INDEX = -1;

    /**
     * Key into the ConfigManager id strings for the separator that splits each item's text into a
     * button name and a command value.
     */
    public static final String ID_STR_LINE_SEPARATOR = "101"; //标签和命令分隔符的配置id

    /**
     * Number of entries loaded by loadNode; it stays 0 until a node is loaded, and every index
     * getter bounds-checks against it.
     */
    private int count;
    private DataSeries labels; //子菜单标签。
    private DataSeries buttonNames; //子菜单名称。
    private IntSeries buttonIds; //子菜单的菜单id。
    private DataSeries commandValues; //子菜单的命令值。
    /**
     * Holds each child's sort order; createButtons uses it as the button's view id, and it is
     * reported through onSelectedIdChange.
     */
    public IntSeries dataIdList; //数据id序列。
    private IntSeries types; //每个菜单对应的类型。

    /**
     * Kept in the same order as the series, so a button's position in this list is its item index;
     * onClick relies on indexOf for that.
     */
    public ArrayList<Button> buttons;
    public boolean matchParentHeight = false; //是否按parent的高度平均分
    public Button selectedButton;
    /**
     * Set from the node's item id in loadNode; createButtons reads it to mark the initially
     * selected button.
     */
    private int selectedIndex;
    private ColorStateList textColorList;
    private int selectedTextColor;
    private int unselectedTextColor;
    //选中项改变的事件响应。
    private SelectedChangeListener selectedChangeListener;

    //按钮的padding值
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    /**
     * 0 means no menu to load, and loadNode then returns at once, leaving count at 0.
     */
    private int linkMenuId = 0;
    private boolean equalWidth = false; //是否按等宽布置。
    private boolean titleBarStyle = false; //是否按标题栏样式布置。
    /**
     * onClick sets this to true; setIsUserAction lets a caller clear it before a programmatic
     * change.
     */
    public boolean userAction = true; //用户触发的，如点击button。

    public ButtonBarWeituo(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ButtonBarWeituo(Context context) {
        super(context);
    }

    /**
     * Picks the segment drawable by position: a lone button gets the middle piece, the first gets
     * the left, the last gets the right, and all others get the middle. With count 3, index 0 is
     * left, 1 is middle and 2 is right.
     */
    private int getButtonBackground(int buttonIndex) {
        int buttonCount = count;
        int background;
        if (buttonCount == 1) {
            background = R.drawable.button_bar_middle;
            return background;
        }

        if (buttonIndex == 0) {
            background = R.drawable.button_bar_left;
            return background;
        }

        if (buttonIndex == buttonCount - 1) {
            background = R.drawable.button_bar_right;
        } else {
            background = R.drawable.button_bar_middle;
        }

        return background;
    }


    /**
     * 通知事件监听器，选中项改变。
     *
     * @param oldIndex  老选中index。
     * @param newIndex  新选中索引。
     */
    private final void notifySelectedChange(int oldIndex, int newIndex) {
        // The listener gets the index pair first, then the data id; getDataId yields 0 when
        // newIndex is out of range.
        if (selectedChangeListener != null) {
            selectedChangeListener.onSelectedChange(oldIndex, newIndex);

            //通知的同时要把新菜单的数据id传送出去。
            int newSelectedId = getDataId(newIndex);
            selectedChangeListener.onSelectedIdChange(newSelectedId);
        }
    }

    private final void readAttributes(Context aContext, AttributeSet aAttrs) {
        if (aContext != null && aAttrs != null) {
            TypedArray aArray = aContext.obtainStyledAttributes(aAttrs,
                    R.styleable.ButtonBar);

            //读取padding。
            int padding = aArray.getDimensionPixelSize(4, -1);
            // A uniform padding of 0 or more overrides the four per-side values.
            if (padding >= 0) {
                setItemPadding(padding, padding, padding, padding);
            } else {
                //没有就单独设置。
                paddingLeft = aArray.getDimensionPixelSize(19, 0);
                paddingTop = aArray.getDimensionPixelSize(21, 0);
                paddingRight = aArray.getDimensionPixelSize(20, 0);
                paddingBottom = aArray.getDimensionPixelSize(18, 0);
            }

            //读取指定菜单id。
            String linkMenu = aArray.getString(17);
            // A missing attribute gives null, and Integer.parseInt throws NumberFormatException
            // for both null and non-numeric text, so both cases end with linkMenuId 0.
            try {
                linkMenuId = Integer.parseInt(linkMenu);
                // The id is swapped only when the is_common_transaction_slide_list flag equals 1.
                if (MiddlewareProxy.getFunctionManager() != null) {
                    //如果是常用转让、显示转让。
                    if (MiddlewareProxy.getFunctionManager().getIntOrDefault("is_common_transaction_slide_list", 0) == 1
                            && linkMenuId == 13104) {
                        linkMenuId = 13115;
                    }
                }
            } catch (NumberFormatException ne) {
                linkMenuId = 0;
            }

            //是否按平均宽度排列。
            equalWidth = aArray.getBoolean(15, false);

            //是否按parent高度定。
            matchParentHeight = aArray.getBoolean(16, false);

            //是否按标题栏的样式布置。
            titleBarStyle = aArray.getBoolean(12, false);

            //读取文字颜色。
            textColorList = aArray.getColorStateList(3);
            // Recycling must come after every read from the array.
            aArray.recycle();
        }

        // Runs whether or not attributes were supplied; initNode does not read its argument.
        initNode(new PacketItem(1));
    }

    /**
     * 创建子按钮。
     */
    private void createButtons() {
        // Nothing is built when no entries are loaded, or when the child count already equals
        // count; otherwise old children are cleared first so no buttons are duplicated.
        if (count == 0 || count == this.getChildCount()) {
            return;
        }

        //排除掉已经生成的button。
        if (getChildCount() > 0) {
            removeAllViews();
        }

        //创建按钮列表。
        buttons = new ArrayList<Button>(count);

        //添加子按钮。
        String buttonName;
        int buttonBackground;
        Button child;
        // Read once into a local that shadows the field.
        int selectedIndex = getSelectedIndex();
        for (int i = 0; i < count; i++) {
            //获取按钮文字、样式。
            buttonName = getButtonName(i);
            buttonBackground = getButtonBackground(i);
            child = new Button(getContext());
            // The tag holds the index as a string, such as "2".
            child.setTag(i + "");
            child.setSingleLine();
            child.setText(buttonName);
            child.setId(getDataId(i));

            //设置选中的按钮
            if (i == selectedIndex) {
                selectedButton = child;
                child.setSelected(true);
                child.setTextColor(selectedTextColor);
                //通知选中项改变
                notifySelectedChange(INVALID_INDEX, i);
            } else {
                child.setTextColor(unselectedTextColor);
                child.setSelected(false);
            }

            child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            if (buttonBackground > 0) {
                child.setBackgroundResource(buttonBackground);
            }
            // A color list from the attributes replaces the selected or unselected color set just
            // above.
            if (textColorList != null) {
                child.setTextColor(textColorList);
            }

            //响应点击。
            child.setOnClickListener(this);

            //设置padding。
            child.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            buttons.add(child);

            // Width 0 with weight 1 divides the row equally; for example, four buttons each take a
            // quarter.
            if (equalWidth && matchParentHeight) {
                //按平均宽度从左到右排列，高度充满parent。
                addView(child, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            } else if (equalWidth) {
                //按平均宽度从左到右排列。
                addView(child, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            } else {
                addView(child);
            }

        }
    }

    /**
     * Must run before createButtons, because that method reads selectedTextColor and
     * unselectedTextColor; titleBarStyle switches both the bar background and the color pair.
     */
    private void applyTheme() {
        Context context = getContext();

        if (titleBarStyle) {
            this.setBackgroundResource(ThemeManager.getDrawableRes(context,
                    R.drawable.titlebar_normal_bg_img));

            selectedTextColor = ThemeManager.getColor(context,
                    R.color.lingzhanggu_select_textcolor);
            unselectedTextColor = ThemeManager.getColor(context,
                    R.color.weituo_pagenavi_unselect_textcolor);
        } else {
            this.setBackgroundResource(ThemeManager.getDrawableRes(context,
                    R.drawable.dragable_list_title_bg));

            selectedTextColor = ThemeManager.getColor(context,
                    R.color.new_red);
            unselectedTextColor = ThemeManager.getColor(context,
                    R.color.text_dark_color);
        }
    }

    /**
     * Centers each name in paddingCount characters with spaces, and an odd leftover space goes on
     * the right. With paddingCount 4, "AB" becomes " AB ", and "A" (3 spaces) becomes " A  ".
     * Names already that long stay unchanged.
     */
    private void padButtonNames(int paddingCount) {
        if (buttonNames == null || buttonNames.isEmpty() || paddingCount <= 0)
            return;

        StringBuffer sb = new StringBuffer();
        String buttonName;
        for (int i = 0; i < count; i++) {
            buttonName = (String) buttonNames.get(i);
            int spaceCount = paddingCount - buttonName.length();
            if (spaceCount > 0) {
                int halfspaceCount = spaceCount / 2;
                for (int j = 0; j < halfspaceCount; j++) {
                    sb.append(' ');
                }
                sb.append(buttonName);
                for (int j = 0; j < halfspaceCount; j++) {
                    sb.append(' ');
                }

                if ((spaceCount % 2) != 0) {
                    sb.append(' ');
                }

                buttonNames.set(i, sb.toString());
                // Clears the buffer so the next name starts empty.
                sb.setLength(0);
            }
        }
    }

    /**
     * Returns early, leaving count at 0, when there is no link id, no function manager, a node
     * that is not an EQMenuNode, a node that fails isKind3, or no configured separator.
     */
    private void loadNode() {
        if (linkMenuId == 0) {
            return;
        }
        if (MiddlewareProxy.getFunctionManager() == null) {
            return;
        }
        // The id is swapped only when the is_gzzq flag equals 1.
        if (MiddlewareProxy.getFunctionManager()
                .getIntOrDefault("is_gzzq", 0) == 1
                && linkMenuId == 13106) {
            linkMenuId = 13110;
        }
        ProductTypeInfo packet = MiddlewareProxy.getNode(linkMenuId);
        if (packet instanceof EQMenuNode) {
            EQMenuNode dataNode = (EQMenuNode) packet;
            if (!dataNode.isKind3())
                return;

            //获取分隔符
            String separatorStr = ConfigManager.getInstance().getIdStrings().getString(ID_STR_LINE_SEPARATOR);
            if (separatorStr == null)
                return;

            // Every series is sized to the child count, so index i means the same child in each
            // one.
            this.count = dataNode.getChildCount();
            labels = new DataSeries(this.count);
            buttonNames = new DataSeries(this.count);
            buttonIds = new IntSeries(this.count);
            dataIdList = new IntSeries(this.count);
            types = new IntSeries(this.count);
            commandValues = new DataSeries(this.count);
            int paddingCount = 0;

            PushItem item;
            String label;
            String value;
            String[] names;
            String buttonName;
            String command;
            int dataId;
            int buttonId;
            int type;
            for (int i = 0; i < this.count; i++) {
                item = dataNode.getChild(i);
                label = item.getLabel();
                value = item.getText();

                // With the separator present, the text before it becomes the button name and the
                // part after it becomes the command; without it, the whole text is the name and
                // the command is "".
                if (value.contains(separatorStr)) {
                    names = HexinUtils.split(value, separatorStr);
                    buttonName = names[0];
                    command = names[1];
                } else {
                    buttonName = value;
                    command = "";
                }
                dataId = item.getSortOrder();
                buttonId = item.getId();
                type = item.getType();

                labels.add(label);
                buttonNames.add(buttonName);
                buttonIds.add(buttonId);
                dataIdList.add(dataId);
                types.add(type);
                commandValues.add(command);

                // Tracks the longest name; for names of length 2, 4 and 3 this ends at 4, which
                // padButtonNames then centers the others to.
                paddingCount = Math.max(paddingCount, buttonName.length());
            }

            padButtonNames(paddingCount);

            // The node's item id becomes the initial selection that createButtons marks.
            selectedIndex = dataNode.getItemId();
        }
    }


    /**
     * Out-of-range indexes give 0 rather than throwing.
     */
    public int getButtonId(int index) {
        if (index < 0 || index >= getCount()) {
            return 0;
        }

        return this.buttonIds.get(index);
    }

    /**
     * Out-of-range indexes give null.
     */
    public String getButtonName(int index) {
        if (index < 0 || index >= getCount()) {
            return null;
        }

        return (String) buttonNames.get(index);
    }

    public String getCommandValue(int index) {
        // Returns null when no commands are loaded or the index is outside either commandValues or
        // count.
        if (commandValues == null || index >= commandValues.size() || index < 0) {
            return null;
        }
        if ((index < 0 || index >= getCount())) {
            return null;
        }
        return (String) commandValues.get(index);
    }

    public int getCount() {
        return count;
    }

    @Override
    public int getDataId(int index) {
        if (index < 0 || index >= getCount()) {
            return 0;
        }

        return this.dataIdList.get(index);
    }

    public IntSeries getDataIdList() {
        return this.dataIdList;
    }

    /**
     * 获得指定命令值在tab的位置。
     *
     * @param command 命令值。
     * @return 对应的指定值，否则-1
     */
    public int getIndexWithCommandValue(String command) {
        // Linear scan that returns the first match. command must not be null because equals is
        // called on it. Passing "" finds the first item that had no separator.
        if (commandValues == null) {
            return INVALID_INDEX;
        }

        int valuesCount = commandValues.size();
        for (int i = 0; i < valuesCount; i++) {
            if (command.equals(getCommandValue(i))) {
                return i;
            }
        }

        return INVALID_INDEX;
    }

    public int getLinkMenuId() {
        return linkMenuId;
    }

    public SelectedChangeListener getSelectedChangeListener() {
        return selectedChangeListener;
    }

    @Override
    public int getSelectedIndex(int dataId) {
        if (dataIdList != null) {
            int index = dataIdList.indexOf(dataId);
            if (index > -1) {
                return index;
            }
        }
        return INVALID_INDEX;
    }

    public void initNode(PacketItem data) {
        // The order matters: loadNode sets count and selectedIndex, applyTheme sets the text
        // colors, and createButtons needs all of these.
        loadNode();
        applyTheme();
        createButtons();
    }

    @Override
    public void initSelectedIndex(int dataId) {
        // Changes only the field: it sends no notification and changes no button's selected flag;
        // an unknown data id leaves the selection as it was.
        if (dataIdList != null) {
            int index = dataIdList.indexOf(dataId);
            if (index > -1) {
                selectedIndex = index;
            }
        }
    }

    @Override
    public boolean isUserAction() {
        return userAction;
    }

    @Override
    public boolean isParamForAll() {
        return false;
    }

    @Override
    public void lock() {

    }

    @Override
    public void onClick(View clickedView) {
        if (selectedButton != null) {
            selectedButton.setSelected(false);
        }

        Button clickedButton = (Button) clickedView;
        clickedButton.setSelected(true);
        selectedButton = clickedButton;

        int buttonIndex = buttons.indexOf(clickedButton);

        setSelectedIndex(buttonIndex);

        userAction = true;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage rtp) {

    }

    /**
     * 设置焦点到 指定项
     *
     * @param buttonIndex 按钮索引。
     */
    @Override
    public void setButtonFocus(int buttonIndex) {
        // Indexes outside the button list are ignored. It does the same as a click, but leaves
        // userAction unchanged.
        if (buttonIndex >= 0 && buttonIndex < buttons.size()) {
            Button focusBtn = buttons.get(buttonIndex);
            if (focusBtn != null) {
                if (selectedButton != null) {
                    selectedButton.setSelected(false);
                }
                selectedButton = focusBtn;
                selectedButton.setSelected(true);
                setSelectedIndex(buttonIndex);
            }
        }
    }

    @Override
    public void setIsUserAction(boolean aFalse) {
        userAction = aFalse;
    }

    public void setItemPadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    @Override
    public void setSelectedChangeListener(SelectedChangeListener selectedChangeListener) {
        this.selectedChangeListener = selectedChangeListener;
    }

    /**
     * 设置选中项通过菜单Id。
     *
     * @param menuId 菜单id。
     */
    public void setSelectedId(int menuId) {
        // Picks the first button whose menu id equals menuId; an unmatched id changes nothing. The
        // local count shadows the field.
        int index = INVALID_INDEX;
        int count = buttonIds.size();
        int menuIdStr;
        for (int i = 0; i < count; i++) {
            //获取每个index的背后的menuId。
            menuIdStr = getButtonId(i);
            //找到指定index。
            if (menuIdStr == menuId) {
                index = i;
                break;
            }
        }

        //设置选中项。
        if (index != INVALID_INDEX) {
            setSelectedIndex(index);
        }
    }

    /**
     * 设置指定项。
     *
     * @param selectedIndex 指定菜单项。
     */
    public void setSelectedIndex(int selectedIndex) {
        // The new index is stored before notifying, so a listener calling getSelectedIndex sees
        // it. An equal index sends no event. This method changes no button's selected flag;
        // onClick and setButtonFocus do that before calling it.
        int oldIndex = this.selectedIndex;
        this.selectedIndex = selectedIndex;

        //更新选中项。
        if (oldIndex != selectedIndex) {
            //通知事件。
            notifySelectedChange(oldIndex, selectedIndex);
        }
    }

    @Override
    public void unlock() {

    }

    @Override
    public void initThemeAndView() {

    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }
}
