/*
 * A horizontal tab bar whose items come from a menu node picked by the linkmenuid XML attribute.
 * The two-argument constructor reads the styling attributes, then initNode and loadButtonNodes
 * fill parallel series of names, button ids, data ids, command values and CBAS ids, all indexed by
 * tab position. initThemeAndView (also run by onForeground) sets colors first and then calls
 * refreshLayout. That call builds the tab views the first time and only restyles them afterwards.
 * Clicks and setButtonFocus go through setSelectedIndex, which notifies the listener and redraws,
 * so selectedIndex, selectedView and tabViews must stay in step.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.SelectorView;
import unnamed.SelectedChangeListener;
import unnamed.BridgeMessage;
import unnamed.FunctionConfig;
import unnamed.ActionNavigator;
import unnamed.ConfigFlags;
import unnamed.JumpCodeUtils;
import unnamed.PageComponent;
import unnamed.PacketItem;
import unnamed.ProductTypeInfo;
import unnamed.StatisticsUtil;
import unnamed.PushItem;
import unnamed.EQMenuNode;
import unnamed.IntSeries;
import unnamed.SessionController;
import unnamed.DataSeries;

/**
 * Acts as the click listener for its own tab views. Every per-tab lookup goes by position, from 0
 * to count - 1.
 */
public class ButtonBar extends LinearLayout implements View.OnClickListener, PageComponent, SelectorView {

	/**
	 * This constructor skips initAttributes, so linkMenuId stays 0, no menu node is loaded, count
	 * stays 1 and the getters return their empty defaults.
	 */
	public ButtonBar(Context context) {
		super(context);
	}
	
	public static final int BUTTONBAR_MONI_INDEX = 1;

	/**
	 * Set as the id of each indicator view, so the restyle pass can find a tab's indicator inside
	 * its container.
	 */
	private static final int INDICATOR_VIEW_ID = 8888;

	/**
	 * Passed as the old index when the first build reports the initial selection.
	 */
	public static final int INVALID_INDEX = -1;

	/**
	 * Its children's sort orders are collected into menuIds. When linkMenuId equals this node,
	 * focus and selection changes also record statistics.
	 */
	private static final int MENU_NODE_ID = 3104;

	/**
	 * 底栏主题样式 themeType 的取值
	 */
	private static final int STYLE_1 = 1;
	private static final int STYLE_2 = 2;
	private static final int STYLE_3 = 3;

	/**
	 * Config key for the separator string that splits a menu item's text into a display name and a
	 * command value.
	 */
	public static final String ID_STR_LINE_SEPARATOR = "101";

	/**
	 * 底栏按钮数据，从底栏关联的菜单节点配置中加载
	 */
	private IntSeries buttonIds;

	/**
	 * Parallel to buttonIds, and padded in place by padButtonNames so all names are the same
	 * length.
	 */
	private DataSeries buttonNames;

	/**
	 * Each tab view gets its entry as its tag. openTag and sendTabStatistics read it.
	 */
	private DataSeries buttonCBASIds;

	/**
	 * Holds the text after the separator, or "" when an item has none.
	 */
	private DataSeries commandValues;

	/**
	 * Starts at 1 and is replaced by the menu node's child count. initNode divides the window
	 * width by it.
	 */
	public int count = 1;
	
	/**
	 * The indicator sizes come from XML. The width becomes FILL_PARENT when indicatorFull is set.
	 */
	private int indicatorWidth;
	private int indicatorHeight;
	private int indicatorBottomMargin;

	/**
	 * When true, loadButtonNodes builds imageNames from the item labels, and each tab's background
	 * is looked up as a drawable of that name.
	 */
	private boolean imageBackgroundEnabled;

	/**
	 * 保存图片文件名称
	 */
	private ArrayList<String> imageNames;

	/**
	 * 与底栏选择项关联的数据LIST
	 */
	public IntSeries dataIds;

	/**
	 * Read from XML for warning or fixed style. Otherwise initNode sets it to the window width
	 * divided by count.
	 */
	public int itemWidth;
	public int itemHeight;

	/**
	 * 0 means no menu node is linked, and loadButtonNodes loads nothing.
	 */
	private int linkMenuId = 0;

	/**
	 * Filled with the sort orders of the children of MENU_NODE_ID.
	 */
	private ArrayList<Integer> menuIds = new ArrayList<Integer>();

	/**
	 * Notified of position changes and data id changes through notifySelectionChanged.
	 */
	private SelectedChangeListener mListener;

	/**
	 * A value of 0 counts as unset. For non-title bars, applyTheme replaces a 0 with a theme
	 * color.
	 */
	public int selectedTextColor;
	public int unselectedTextColor;
	/**
	 * A tab's index in this list equals its position, and onClick relies on that through indexOf.
	 */
	public ArrayList<TextView> tabViews;
	/**
	 * The currently selected tab view. onClick compares against it to ignore repeated clicks on
	 * the same tab.
	 */
	public TextView selectedView;
	/**
	 * Reset to true after every click. Callers can clear it through setIsUserAction.
	 */
	public boolean userAction = true;

	public int lineColor;

	private int selectedTextSize;

	public int unselectedTextSize;

	// 选项卡样式：为 true 时使用标题栏背景，且不显示分隔线
	private boolean titleStyle = false;

	// 分隔线高度
	public int dividerHeight = 55;

	// 警告类型样式，使用线性底栏
	private boolean warningStyle = false;

	// 固定样式，由 layoutFixed 布局
	private boolean fixedStyle = false;

	/**
	 * A position, not a data id. It starts from the menu node's item id.
	 */
	private int selectedIndex;

	/**
	 * The relative restyle pass leaves any tab view whose tag equals this string untouched.
	 */
	public static final String TIPS_TAG = "0000001";

	// 主题色 0为表示默认获取主题色
	private int themeType = 0;

	// isParamForAll 的返回值
	private boolean paramForAll = false;

	/**
	 * 用于存储底部栏名字，以 dataId 为键
	 */
	private JSONObject jsonNames = null;

	/**
	 * 选项卡cbasID
	 */
	public String tabCbasId = "";

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文环境
	 * @param attrs
	 */
	public ButtonBar(Context context, AttributeSet attrs) {
		// initAttributes also loads the menu nodes, so the data series are ready before any
		// layout.
		super(context, attrs);
		initAttributes(context, attrs);
	}

	/**
	 * 创建控件的时候通过 xml 文件读取控件的属性，然后加载底栏菜单项
	 * 
	 * @param context
	 * @param attrs
	 */
	private final void initAttributes(Context context, AttributeSet attrs) {

		// When context or attrs is null, no attributes are read, but the menu nodes are still
		// loaded below.
		if (context != null && attrs != null) {

			TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.ButtonBar);
			// A missing attribute gives a null string, and Integer.parseInt throws
			// NumberFormatException on it, so linkMenuId falls back to 0.
			try {
				String numMenuId = typedArray.getString(R.styleable.ButtonBar_linkmenuid);
				linkMenuId = Integer.parseInt(numMenuId);
			} catch (NumberFormatException ex) {
				linkMenuId = 0;
			}

			// Any failure, including a missing attribute, leaves jsonNames null, and then no names
			// are overridden.
			try {
				String jsonStr = typedArray.getString(R.styleable.ButtonBar_button_names);
				jsonNames = new JSONObject(jsonStr);
			} catch (Exception e) {
				jsonNames = null;
			}

			unselectedTextSize = typedArray.getDimensionPixelSize(R.styleable.ButtonBar_unselectedTextSize,0);
			// 功能开关为 10000 时选中项使用与未选中项相同的字号
			FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
			if (functionManager != null && functionManager.getIntOrDefault("button_bar_select_no_big", 0) == 10000) {
				selectedTextSize = typedArray.getDimensionPixelSize(R.styleable.ButtonBar_unselectedTextSize, 0);
			} else {
				selectedTextSize = typedArray.getDimensionPixelSize(R.styleable.ButtonBar_selectedTextSize, 0);
			}
			titleStyle = typedArray.getBoolean(R.styleable.ButtonBar_titleStyle,false);
			indicatorBottomMargin = typedArray.getDimensionPixelSize(R.styleable.ButtonBar_indicatorBottomMargin, 0);
			indicatorWidth = (int) typedArray.getDimension(R.styleable.ButtonBar_indicatorWidth, 0);
			boolean indicatorFull = typedArray.getBoolean(R.styleable.ButtonBar_indicatorFull, false);
			if (indicatorFull) {
				// FILL_PARENT is a negative layout constant, so the indicator spans its frame
				// instead of using a pixel width.
				indicatorWidth = LayoutParams.FILL_PARENT;
			}
			indicatorHeight = (int) typedArray.getDimension(R.styleable.ButtonBar_indicatorHeight, 0);

			dividerHeight = (int) typedArray.getDimension(R.styleable.ButtonBar_dividerHeight, 0);
			fixedStyle = typedArray.getBoolean(R.styleable.ButtonBar_fixedStyle,false);
			warningStyle = typedArray.getBoolean(R.styleable.ButtonBar_warningStyle, false);
			// Item sizes are read only for these styles. Other styles get their width from
			// initNode.
			if (warningStyle || fixedStyle) {
				itemWidth = (int) typedArray.getDimension(R.styleable.ButtonBar_itemWidth, 0);
				itemHeight = (int) typedArray.getDimension(R.styleable.ButtonBar_itemHeight, 0);
			}

			imageBackgroundEnabled=typedArray.getBoolean(R.styleable.ButtonBar_imageBackgroundEnabled, false);
			themeType = typedArray.getInteger(R.styleable.ButtonBar_theme, 0);
			paramForAll = typedArray.getBoolean(R.styleable.ButtonBar_paramForAll, false);

			// Theme 0 takes the day color attributes. Any other theme takes the night ones.
			if (ThemeManager.getCurrentTheme() == 0) {
				unselectedTextColor = typedArray.getColor(R.styleable.ButtonBar_unselectedTextColor,0);
				selectedTextColor = typedArray.getColor(	R.styleable.ButtonBar_selectedTextColor, 0);
				lineColor = typedArray.getColor(R.styleable.ButtonBar_lineColor, 0);
			} else {
				unselectedTextColor = typedArray.getColor(R.styleable.ButtonBar_nightUnselectedTextColor, 0);
				selectedTextColor = typedArray.getColor(R.styleable.ButtonBar_nightSelectedTextColor, 0);
				lineColor = typedArray.getColor(R.styleable.ButtonBar_nightLineColor, 0);
			}
			// Recycled only after the last attribute is read, since the TypedArray must not be
			// used afterwards.
			typedArray.recycle();
		}
		// Runs even without attributes. initNode must come first, because it sets count and the
		// series that the later layout reads.
		PacketItem packet = new PacketItem(1);
		initNode(packet);
		loadMenuIds();
	}

	/**
	 * Has two modes. If any RelativeLayout child exists, it only restyles the existing tabs.
	 * Otherwise it builds count containers, each holding a bottom-aligned frame with the
	 * indicator, an optional right-edge divider, and the text view.
	 */
	private void layoutRelativeTabs() {
		int childCount = getChildCount();
		int index = getSelectedIndex();
		// Stays true only when no RelativeLayout child is found. In that case the build branch
		// below runs.
		boolean initialized = true;

		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child instanceof RelativeLayout) {
				initialized = false;
				RelativeLayout layout = (RelativeLayout) child;
				int nt = layout.getChildCount();
				for (int j = 0; j < nt; j++) {
					if (layout.getChildAt(j) instanceof TextView) {
						TextView tabView = (TextView) layout.getChildAt(j);
						if(imageBackgroundEnabled){
							setBackgroundImage(i, tabView);
						}
						// Tabs tagged with TIPS_TAG keep their current styling.
						if (!(tabView.getTag() instanceof String) || !TextUtils.equals(TIPS_TAG, (String) tabView.getTag())) {
							if (i == index) {
								tabView.setSelected(true);
								tabView.setTextColor(selectedTextColor);
								tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
								// Found by the fixed indicator id set during the build.
								View post = child.findViewById(INDICATOR_VIEW_ID);
								post.setVisibility(View.VISIBLE);
								post.setBackgroundColor(lineColor);

							} else {
								tabView.setSelected(false);
								tabView.setTextColor(unselectedTextColor);
								tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize);
								child.findViewById(INDICATOR_VIEW_ID).setVisibility(View.INVISIBLE);
							}

							// 非选项卡样式且不是最后一项时刷新分隔线
							if (titleStyle ? false : (i != count - 1)) {
								int tmpId = getDataId(i);
								ImageView iv = (ImageView) child.findViewById(tmpId);
								iv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.navi_divider));
							}
						}
					}
				}
			}
		}
		if (initialized){
			tabViews = new ArrayList<TextView>(count);
			for (int i = 0; i < count; i++) {
				RelativeLayout container = new RelativeLayout(getContext());
				String tmpStr = getButtonName(i);
				String cbasStr = getButtonCBASId(i);

				TextView tabView = new TextView(getContext());
				tabView.setTag(cbasStr);
				tabView.setSingleLine();
				tabView.setText(tmpStr);
				if(imageBackgroundEnabled){
				setBackgroundImage(i, tabView);
				}
				tabView.setContentDescription(tmpStr);
				// The selected tab notifies the listener with INVALID_INDEX as the old index, so
				// the listener learns the initial selection when the tabs are built.
				if (i == index) {
					selectedView = tabView;
					tabView.setSelected(true);
					this.notifySelectionChanged(INVALID_INDEX, i);
					tabView.setTextColor(selectedTextColor);
					tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
					this.setTabCBAS(cbasStr);
				} else {
					tabView.setTextColor(unselectedTextColor);
					tabView.setSelected(false);
					tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize);
				}
				tabView.setOnClickListener(this);
				tabView.setGravity(Gravity.CENTER);
				tabViews.add(tabView);

				RelativeLayout tabFrame = new RelativeLayout(getContext());
				// The frame is as tall as the indicator and sits at the container's bottom, lifted
				// by indicatorBottomMargin.
				RelativeLayout.LayoutParams tabFrameLp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, indicatorHeight);
				tabFrameLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				tabFrame.setLayoutParams(tabFrameLp);

				tabFrameLp.bottomMargin = indicatorBottomMargin;
				// 指示条
				RelativeLayout.LayoutParams indLp = new RelativeLayout.LayoutParams(indicatorWidth, indicatorHeight);
				// A compact layout drops the bottom margin and stretches the indicator, leaving
				// margins of three indicator heights on each side. For example, a height of 4 px
				// gives 12 px margins.
				if (ConfigFlags.isCompactLayout()) {
					tabFrameLp.bottomMargin = 0;
					indLp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, indicatorHeight);
					indLp.leftMargin = indicatorHeight * 3;
					indLp.rightMargin = indicatorHeight * 3;
				}
				indLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				ImageView indicatior = new ImageView(getContext());
				indicatior.setLayoutParams(indLp);

				indicatior.setBackgroundColor(lineColor);
				indicatior.setId(INDICATOR_VIEW_ID);
				if (i == index)
					indicatior.setVisibility(View.VISIBLE);
				else
					indicatior.setVisibility(View.INVISIBLE);

				tabFrame.addView(indicatior);
				container.addView(tabFrame);

				// The divider is 1 px wide and dividerHeight tall, at the container's right edge.
				// Its id is the tab's data id, which is how the restyle pass finds it.
				if (titleStyle ? false : (i != count - 1)) {
					RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(1, dividerHeight);
					llp.addRule(RelativeLayout.CENTER_VERTICAL);
					llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

					ImageView divider = new ImageView(getContext());
					divider.setLayoutParams(llp);
					divider.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.navi_divider));
					int tmpId = getDataId(i);
					divider.setId(tmpId);

					container.addView(divider);
				}
				// i == count -1 表示最后一条宽度处理为全宽
				RelativeLayout.LayoutParams llp = i == count - 1 ? new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT)
						: new RelativeLayout.LayoutParams(itemWidth, LayoutParams.FILL_PARENT);

				// Non-last tabs are itemWidth wide. The last one fills what remains.
				container.addView(tabView, llp);
				int tmpId = getDataId(i);
				// A hook that runs after the text view is in place. It is empty here.
				decorateTab(container, i, count, tmpId);

				RelativeLayout.LayoutParams lp = i == count - 1 ? new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT)
						: new RelativeLayout.LayoutParams(itemWidth, LayoutParams.FILL_PARENT);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				this.addView(container, lp);
			}
		}
	}

	/**
	 * Warning-style bar, with text views as direct children. Backgrounds depend on whether the tab
	 * is leftmost, in the middle or rightmost.
	 */
	private void layoutLinearTabs() {
		int childCount = getChildCount();
		int index = getSelectedIndex();

		// 已有子项时只刷新选中状态
		if (childCount != 0) {
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				if (child instanceof TextView) {
					final TextView textView = (TextView) child;
					if (i == index) {
						textView.setSelected(true);
						textView.setTextColor(selectedTextColor);
						setTabBackground(textView, i, childCount, true);
					} else {
						textView.setSelected(false);
						textView.setTextColor(unselectedTextColor);
						setTabBackground(textView, i, childCount, false);
					}
				}
			}
		} else {
			tabViews = new ArrayList<TextView>(count);
			for (int i = 0; i < count; i++) {
				String tmpStr = getButtonName(i);
				String cbasStr = getButtonCBASId(i);

				TextView tabView = new TextView(getContext());
				tabView.setTag(cbasStr);
				tabView.setSingleLine();
				tabView.setText(tmpStr);
				// Every tab uses the unselected text size. This style never applies
				// selectedTextSize.
				tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize);
				if (i == index) {
					selectedView = tabView;
					tabView.setSelected(true);
					this.notifySelectionChanged(INVALID_INDEX, i);
					tabView.setTextColor(selectedTextColor);
					setTabBackground(tabView, index, count, true);
				} else {
					tabView.setTextColor(unselectedTextColor);
					tabView.setSelected(false);
					setTabBackground(tabView, i, count, false);
				}
				tabView.setOnClickListener(this);
				tabView.setGravity(Gravity.CENTER);
				tabViews.add(tabView);

				// Uses the itemWidth and itemHeight read from XML for this style.
				LayoutParams llp = new LayoutParams(itemWidth, itemHeight);

				this.addView(tabView, llp);

			}
		}
	}

	@Override
	public int getDataId(int i) {

		int tmpId = 0;
		if (i >= 0 && i < getCount() && dataIds != null) {
			tmpId = dataIds.get(i);
		}

		return tmpId;
	}

	// 按最长名称在两侧补空格，使各按钮名称等长
	private void padButtonNames(int len) {
		if (buttonNames == null || buttonNames.isEmpty() || len <= 0) {
			return;
		}
		StringBuffer sbf = new StringBuffer();
		for (int i = 0; i < count; i++) {
			String tmp = (String) buttonNames.get(i);
			int b = len - tmp.length();
			if (b > 0) { // 需要填充字符串
				int str = b / 2;
				for (int j = 0; j < str; j++) {
					sbf.append(' ');
				}
				sbf.append(tmp);
				for (int j = 0; j < str; j++) {
					sbf.append(' ');
				}
				if (b % 2 != 0) {
					sbf.append(' ');
				}
				buttonNames.set(i, sbf.toString());
				sbf.setLength(0);
			}
		}
	}

	/**
	 * 加载底栏配置内容项
	 * 
	 */
	private void loadButtonNodes() {
		if (linkMenuId == 0) {
			return;
		}

		ProductTypeInfo node = MiddlewareProxy.getNode(linkMenuId);
		// Only a menu node of this type, where isKind3 holds, supplies the buttons. Otherwise the
		// bar keeps its defaults.
		if (!(node instanceof EQMenuNode)) {
			return;
		}
		EQMenuNode menuNode = (EQMenuNode) node;
		if (!menuNode.isKind3()) {
			return;
		}

		// Without the separator config, nothing is loaded and count keeps its previous value.
		String sep = SessionController.getInstance().getConfigManager().getString(ID_STR_LINE_SEPARATOR);
		if (sep == null) {
			return;
		}
		// All five series are recreated here with count as capacity. They are then filled in the
		// same order, so one position means the same tab in each.
		count = menuNode.getChildCount();
		buttonNames = new DataSeries(count);
		buttonIds = new IntSeries(count);
		dataIds = new IntSeries(count);
		commandValues = new DataSeries(count);
		buttonCBASIds = new DataSeries(count);
		if(imageBackgroundEnabled){
			imageNames = new ArrayList<String>();
		}
		int maxLen = 0;
		for (int i = 0; i < count; i++) {
			PushItem item = menuNode.getChild(i);

			String menuText = item.getText();
			String commandValue = "";
			// For a separator S, the text "Buy" S "x1" gives the name "Buy" and the command "x1".
			// Text without S keeps its full text and an empty command.
			if(menuText.contains(sep)){
				String[] valueArray = HexinUtils.split(menuText, sep);
				menuText = valueArray[0];
				commandValue = valueArray[1];
			}

			int dataId = item.getSortOrder();
			int buttonId = item.getId();
			String cbasId = item.getCbasId();
			
			// The trimmed label is used as a drawable name. It is stored only when imageNames
			// exists, which means imageBackgroundEnabled is on.
			String name=item.getLabel().trim();
			if(imageNames!=null){
				imageNames.add(name);
			}
		
			// The JSON is keyed by the data id as a string. A missing key throws, the exception is
			// swallowed, and the menu text is kept.
			if(jsonNames != null){
				try {
					menuText = jsonNames.getString(""+dataId);
				} catch (Exception e) {
				}
				
			}
			buttonNames.add(menuText);
			buttonIds.add(buttonId);
			dataIds.add(dataId);
			commandValues.add(commandValue);

			buttonCBASIds.add(cbasId);
			// Measured after the JSON override, so padding fits the names that are actually shown.
			maxLen = Math.max(maxLen, menuText.length());
		}
		padButtonNames(maxLen);

		selectedIndex = menuNode.getItemId();
	}

	/**
	 * 读取菜单节点 MENU_NODE_ID 下各子项的数据 id
	 */
	private void loadMenuIds() {
		// The old list is cleared only once the node is confirmed to be a menu node, so a missing
		// node leaves it as it was.
		ProductTypeInfo node = MiddlewareProxy.getNode(MENU_NODE_ID);
		if (!(node instanceof EQMenuNode)) {
			return;
		}
		menuIds.clear();
		EQMenuNode menu = (EQMenuNode) node;
		int size = menu.getChildCount();
		for (int i = 0; i < size; i++) {
			PushItem child = menu.getChild(i);
			int sortOrder = child.getSortOrder();
			menuIds.add(sortOrder);
		}
	}

	/**
	 * 发送统计数据
	 * 
	 * @param tabchanged
	 *            是否进行过变换
	 */
	private void sendTabStatistics(boolean tabchanged) {
		// The event name is a fixed prefix followed by the selected tab's CBAS id. The first
		// argument is 1 when the tab changed. Every caller here passes false.
		StatisticsUtil.recordStatistics(tabchanged ? 1 : 0, String.format("jiaoyi_%s", getButtonCBASId(selectedIndex)),null, false);
	}

	/**
	 * 按钮打点的流程代码
	 * 
	 * @param v
	 */
	private void openTag(View v) {
		// The tag is the CBAS id set when the tab was built. A view without a tag records nothing.
		if (v.getTag() == null) {
			return;
		}
		String tag = v.getTag().toString();
		ActionNavigator.recordEvent(getContext(), JumpCodeUtils.getJumpCode(getContext(), tag));
	}
	
	
	/**配置背景图片
	 * @param i
	 * @param tabView
	 */
	private void setBackgroundImage(int i, TextView tabView){
		// imageNames must hold an entry for position i. An empty name leaves the background
		// unchanged.
		if (imageNames == null || TextUtils.isEmpty(imageNames.get(i))) {
			return;
		}
		// getIdentifier returns 0 when no drawable has that name, and then the background is left
		// as it is.
		int id=getContext().getResources().getIdentifier(imageNames.get(i), "drawable", getContext().getPackageName());
		if(id==0){
			return;
		}
			
		tabView.setBackgroundResource(id);
		
	}

	/**
	 * 设置选项卡CBAS
	 * cbasId
	 */
	private void setTabCBAS(String cbasId) {
		tabCbasId = cbasId;
	}

	/**
	 * Nothing happens without a listener, including the onTabDataSelected hook. The listener gets
	 * the position change first, then the data id change, which is skipped when the id is -1.
	 */
	public final void notifySelectionChanged(int oldSelection, int newSelection) {
		if (mListener != null) {
			mListener.onSelectedChange(oldSelection, newSelection);					
			int dataId = this.getDataId(newSelection);
			onTabDataSelected(newSelection, dataId);
			if (dataId != -1) {
				mListener.onSelectedIdChange(dataId);
			}
		}
		
	}
	
	/**
	 * A hook that runs with the new position and its data id. It is empty here.
	 */
	public void onTabDataSelected(int selection, int dataId){}





	/**
	 * Fixed style takes priority over warning style. All remaining bars use the relative layout. A
	 * count of 0 builds nothing.
	 */
	public void refreshLayout() {

		if (count == 0) {
			return;
		}

		if (fixedStyle) { // 固定样式，交给 layoutFixed
			layoutFixed();
			return;
		}

		if (warningStyle) { // 线性底栏
			layoutLinearTabs();
		} else {
			layoutRelativeTabs();
		}

	}
	
	/**
	 * A hook for the fixed style. It is empty here, so a fixed bar draws no tabs.
	 */
	public void layoutFixed() {
		
	};


	/**
	 * Returns "" for an out-of-range position or when nothing is loaded.
	 */
	public String getButtonCBASId(int index) {

		String tmpId = "";
		if (index >= 0 && index < getCount() && buttonCBASIds != null) {
			tmpId = (String) buttonCBASIds.get(index);
		}

		return tmpId;
	}

	/**
	 * Returns 0 for an out-of-range position or when nothing is loaded.
	 */
	public int getButtonId(int index) {

		int id = 0;
		if (index >= 0 && index < getCount() && buttonIds != null) {
			id = buttonIds.get(index);
		}

		return id;
	}

	/**
	 * Returns "" for an out-of-range position. Loaded names may include padding spaces.
	 */
	public String getButtonName(int index) {

		String name = "";
		if (index >= 0 && index < getCount() && buttonNames != null) {
			name = (String) buttonNames.get(index);
		}

		return name;
	}

	/**
	 * Unlike the other getters, this returns null for an out-of-range position.
	 */
	public String getCommandValue(int index) {
		if (commandValues != null &&  index < commandValues.size() ) {
			if (index >= 0 && index < getCount()) {
				return (String) commandValues.get(index);
			}
		}
		return null;
	}

	public int getCount() {
		return count;
	}


	public IntSeries getDataIdList() {

		return dataIds;
	}


	/**
	 * Returns the first matching position, or -1. value must not be null, because equals is called
	 * on it. Looking up "" matches the first item that had no command part.
	 */
	public int getIndexWithCommandValue(String value) {
		if(commandValues == null){
			return -1;
		}
		int size = commandValues.size();
		int foundIndex = -1;
		for (int i = 0; i < size; i++) {
			if (value.equals(getCommandValue(i))) {
				foundIndex = i;
				break;
			}
		}
		return foundIndex;
	}

	public int getLinkMenuId() {
		return linkMenuId;
	}


	public SelectedChangeListener getSelectedChangeListener() {
		return mListener;
	}


	@Override
	public int getSelectedIndex(int nId) {

		int index = -1;
		if (dataIds != null) {
			int ret = dataIds.indexOf(nId);
			if (ret > -1) {
				index = ret;
			}
		}

		return index;
	}

	/**
	 * Title bars always take fixed theme colors. Other bars only fill colors still at 0. themeType
	 * then overrides the background and text colors. The check on specific link ids runs last, so
	 * its background replaces any set earlier.
	 */
	public void applyTheme() {

		Context context = this.getContext();
		if (titleStyle) {
			setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.titlebar_normal_bg_img));
			lineColor = ThemeManager.getColor(context, R.color.select_buttonbar_color_line_title);

			if (warningStyle) { // 股票预警定制颜色。
				selectedTextColor = ThemeManager.getColor(getContext(),R.color.stock_price_prewarning_color);
				unselectedTextColor = ThemeManager.getColor(getContext(),R.color.stock_price_prewarning_unselected_color);
			} else {
				selectedTextColor = ThemeManager.getColor(context, R.color.lingzhanggu_select_textcolor);
				unselectedTextColor = ThemeManager.getColor(context,R.color.weituo_pagenavi_unselect_textcolor);
			}
		} else {
			setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.buttonbar_nomal_background));
			// getColor returns the default 0 when an attribute is absent, so 0 is read as unset.
			if (selectedTextColor == 0) {
				selectedTextColor = ThemeManager.getColor(context,R.color.select_buttonbar_color_text_notitle);
			}
			if (unselectedTextColor == 0) {
				unselectedTextColor = ThemeManager.getColor(context,R.color.text_dark_color);
			}
			if (0 == lineColor) {
				lineColor = ThemeManager.getColor(context,R.color.select_buttonbar_color_line_notitle);
			}
		}

		if (themeType == 1) {
			setBackgroundColor(ThemeManager.getColor(context, R.color.gznhg_buttonbar_bg));
			selectedTextColor = ThemeManager.getColor(context, R.color.buttorbar_selectTextColor);
			unselectedTextColor = ThemeManager.getColor(context, R.color.buttorbar_unSelectTextColor);
		} else if (themeType == 2) {
			setBackgroundColor(ThemeManager.getColor(context, R.color.ggt_buttonbar_bg));
			selectedTextColor = ThemeManager.getColor(context, R.color.buttorbar_selectTextColor);
			unselectedTextColor = ThemeManager.getColor(context, R.color.buttorbar_unSelectTextColor);
		} else if (themeType == 3) {
			setBackgroundColor(ThemeManager.getColor(context, R.color.jh_buttonbar_bg));
			selectedTextColor = ThemeManager.getColor(context, R.color.jh_buttonbar_selectTextColor);
			unselectedTextColor = ThemeManager.getColor(context, R.color.jh_buttorbar_unSelectTextColor);
		}

		// For these link ids, the background depends on the user's VIP status and replaces any
		// background set above.
		if (linkMenuId == 3114 || linkMenuId == 3115 || linkMenuId == 3125) {
			if (HexinUtils.isUserVIP()) {
				setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.titlebar_vip_bg_img));
			} else {
				setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.titlebar_normal_bg_img));
			}
		}

	}

	@Override
	public int OnNotifyProcess(String paraData) {
		return 0;
	}

	/**
	 * For example, a window width of 1080 with 4 items gives itemWidth 270. Warning style keeps
	 * the width read from XML.
	 */
	public void initNode(PacketItem packet) {
		loadButtonNodes();
		if (!warningStyle) { // 线性底栏使用 xml 中配置的宽度
			itemWidth = HexinUtils.getWindowWidth() / count;
		}
	}

	@Override
	public void initSelectedIndex(int index) {
		if (dataIds != null) {
			int ret = dataIds.indexOf(index);
			if (ret > -1) {
				selectedIndex = ret;
			}
			if(linkMenuId == MENU_NODE_ID){
				sendTabStatistics(false);
			}
		}
	}

	@Override
	public void initThemeAndView() {
		applyTheme();
		refreshLayout();

	}

	@Override
	public boolean isParamForAll() {
		return paramForAll;
	}

	@Override
	public boolean isUserAction() {

		return userAction;
	}

	
	@Override
	public void lock() {
	}

	

	@Override
	public void unlock() {
	}

	

	/**
	 * 实现了OnClick
	 */
	@Override
	public void onClick(View v) {
		// Clicking the already selected tab only marks the action as the user's and changes
		// nothing else.
		if (v == selectedView) {
			userAction = true;
			return;
		}
		if (v != null) {
			openTag(v);
		}
		if (selectedView != null) {
			// 设置上一个不选中状态。
			selectedView.setSelected(false);
			// The previous tab gets a fixed theme color right away. The refresh triggered by
			// setSelectedIndex restyles all tabs afterwards.
			selectedView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		}

		((TextView) v).setSelected(true);
		selectedView = ((TextView) v);

		// Finds the position through tabViews. setSelectedIndex then notifies the listener and
		// refreshes the layout when the position changed.
		setSelectedIndex(tabViews.indexOf(v));

		userAction = true;

	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void onForeground() {
		// Reapplies the theme and restyles the tabs each time the page returns to the foreground.
		initThemeAndView();

	}

	
	@Override
	public void onPageFinishInflate() {

	}

	// 线性底栏按钮的背景样式，按位置区分左、中、右
	public void setTabBackground(TextView textView, int index, int count, boolean sel) {
		if (textView == null) {
			return;
		}
		if (index == 0) {// 0
			if (sel) {
				textView.setBackgroundResource(R.drawable.stock_warning_menu_left_selected);
			} else {
				textView.setBackgroundResource(R.drawable.stock_warning_menu_left_normal);
			}
		} else if (index == count - 1) {
			if (sel) {
				textView.setBackgroundResource(R.drawable.stock_warning_menu_right_selected);
			} else {
				textView.setBackgroundResource(R.drawable.stock_warning_menu_right_normal);
			}
		} else {
			if (sel) {
				textView.setBackgroundResource(R.drawable.stock_warning_menu_middle_selected);
			} else {
				textView.setBackgroundResource(R.drawable.stock_warning_menu_middle_normal);
			}
		}

		if (themeType == 1 || themeType == 2) {
			if (index == 0) {// 0
				if (sel) {
					textView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.gznhg_buttonbar_left_click));
				} else {
					textView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.gznhg_buttonbar_left_normal));
				}
			} else if (index == count - 1) {
				if (sel) {
					textView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.gznhg_buttonbar_right_click));
				} else {
					textView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.gznhg_buttonbar_right_normal));
				}
			} else {
				if (sel) {
					textView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.gznhg_buttonbar_right_click));
				} else {
					textView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.gznhg_buttonbar_right_normal));
				}
			}
		}

	}
	
	/**
	 * A hook run for each built container with its position, the total and the data id. It is
	 * empty here.
	 */
	public void decorateTab(RelativeLayout container, int idx, int count, int datId){
		
	}

	@Override
	public void setButtonFocus(int idx) {

		if (tabViews == null) {
			return;
		}

		if (idx >= 0 && idx < tabViews.size()) {
			TextView tv = tabViews.get(idx);
			if (tv != null) {
				if (selectedView != null) {
					selectedView.setSelected(false);
				}
				selectedView = tv;
				selectedView.setSelected(true);
				setSelectedIndex(idx);
			}
		}
		
		if(linkMenuId == MENU_NODE_ID){
			sendTabStatistics(false);
		}
	}

	@Override
	public void setIsUserAction(boolean isUserAction) {
		userAction = isUserAction;

	}

	@Override
	public void setSelectedChangeListener(SelectedChangeListener mListener) {
		this.mListener = mListener;
		
	}

	/**
	 * Does nothing when the position is unchanged. Otherwise it notifies the listener before the
	 * redraw, so the listener sees the change before the tabs are restyled.
	 */
	public void setSelectedIndex(int index) {
		int oldIndex = selectedIndex;
		selectedIndex = index;
		if (oldIndex != selectedIndex) {
			notifySelectionChanged(oldIndex, selectedIndex);
			refreshLayout();
		}
	}
	
	@Override
	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	@Override
	public void onActivity() {
		
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onRemove() {
		
	}

	@Override
	public void parseRuntimeParam(BridgeMessage bm) {
		
	}

}
