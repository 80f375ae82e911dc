/*
 * Backs an expandable voting list in which each group is a title from groupTitles and each child
 * is a VoteItem from the parallel childItems list. Each item's type picks one of four row layouts.
 * createView builds a row once and stores a ViewHolder in its tag, and bindChildView refills that
 * holder every time the row is shown. Votes flow back into the VoteItems in two ways: swipe
 * buttons on normal rows call handleVote, and edit boxes on cumulative rows write through a
 * VoteTextWatcher. A single custom keyboard, created lazily, is shared by all edit boxes and pads
 * and scrolls rootView while it is shown. Calling release clears rootView, and after that the
 * keyboard callbacks no longer move the layout.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener for the one-key buttons and hands all swipe-row bookkeeping to
 * swipeHelper, so the swipe interface methods below only forward calls.
 */
public class VoteListAdapter extends BaseExpandableListAdapter implements OnClickListener, SwipeAdapterInterface, SwipeItemInterface {

	/**
	 * <pre>
	 * groupTitles 为投票标题
	 * childItems 为投票选项 第n个列表对应  第n个 标题
	 * </pre>
	 */
	public ArrayList<ArrayList<VoteItem>> childItems;
	/**
	 * Taken from rootView in the constructor and used for resources, theme colours and system
	 * services, such as hiding the input method.
	 */
	private Context context;
	/**
	 * Built with this adapter, so its open and close calls work on the rows that getChildView
	 * registers through bindSwipeView.
	 */
	public ChannelHeaderHelper swipeHelper = new ChannelHeaderHelper(this);
	/**
	 * getGroupCount is this array's length, so childItems needs at least as many lists, in the
	 * same order, or getChildrenCount will throw.
	 */
	private String[] groupTitles;
	private LayoutInflater inflater;
	/**
	 * Flipped on each one-key action, except one_key_btn while oneKeyMode is set, and passed to
	 * onkeyClickListener as is.
	 */
	private boolean oneKeyChecked = false;
	/**
	 * Set by the agree, disagree and give-up one-key buttons. While it is set, the group 0 header
	 * shows "一键取消", and the next one_key_btn click clears it again.
	 */
	public boolean oneKeyMode = false;
	/**
	 * The button from the most recently bound group 0 header; onClick writes its text, so that
	 * header must have been bound before the one-key row buttons are pressed.
	 */
	private Button oneKeyButton;
	private OnkeyClickListener onkeyClickListener;
	private OnekeyBtnListener onekeyBtnListener;
	/**
	 * Called at the end of handleVote with the vote code and the row number.
	 */
	private FeilijiListener feilijiListener;
	/**
	 * When set, it hides the one-key button, disables swiping and the status tap, makes edit boxes
	 * non-editable, and skips text watchers and touch tips.
	 */
	private boolean readOnly = false;
	/** 根布局的bottommargin **/
	private int bottomMargin;
	/**
	 * Zero means not yet measured; the first onKeyboardShow sets it to four key heights, and it is
	 * kept for the rest of the adapter's life.
	 */
	private int keyboardPadding = 0;
	/** 软键盘  **/
	private HexinKeyboard keyboard;
	/** 保存所有的 输入框 **/
	private ArrayList<EditText> editTexts;
	
	/** 放键盘的布局 **/
	private View rootView;
	
	/**
	 * 界面类型
	 */
	
	/**模拟二级拉下框 的title，一键表决的按钮**/
	public static final int TYPE_ONE_KEY = 0;
	/**普通 listitem**/
	public static final int TYPE_ITEM = 1;
	/**累积投票的textview**/
	public static final int TYPE_EDIT = 2;
	/**累积投票的listitem**/
	public static final int TYPE_TITLE= 3;
	/**屏幕高度**/
	private int screenHeight;

	/**
	 * 构造
	 * 
	 * @Method:VoteListAdapter
	 * @param titles
	 * @param contents
	 * @param isReadOnly
	 */
	public VoteListAdapter(String[] titles, ArrayList<ArrayList<VoteItem>> contents, View rootView, boolean isReadOnly) {
		// Both collections are kept by reference, so changes to contents appear after refresh.
		groupTitles = titles;
		childItems = contents;
		// rootView must not be null, because the context comes from it.
		this.context = rootView.getContext();
		readOnly = isReadOnly;
		this.rootView = rootView;

		inflater = LayoutInflater.from(context);

		editTexts = new ArrayList<EditText>();
		
		// Read once here; onKeyboardShow uses it to find the top edge of the custom keyboard.
		screenHeight = CommonUtils.getScreenHeight();
	}
	/**
	 * 获取包含该adapter的页面
	 * @return
	 */
	private Context getContext(){
		return this.context;
	}
	
	/**
	 * 软键盘的实例
	 **/
	private HexinKeyboard getKeyboard(){
		return this.keyboard;
	}
	
	private int getBottomMargin(){
		return this.bottomMargin;
	}
	
	/**
	 * 保存的所有输入框
	 * @return
	 */
	private ArrayList getEditTexts (){
		return this.editTexts;
	}
	
	private int getKeyboardPadding(){
		return this.keyboardPadding;
	}
	
	private void setKeyboardPadding(int padding){
		this.keyboardPadding= padding;
	}
	
	/**
	 * 根布局  包含 该adapter 的  layout
	 * @return
	 */
	private View getRootView(){
		return this.rootView;
	}
	
	
	/**
	 * 绑定
	 * 
	 * @Method:bindChildView
	 * @param groupPosition
	 * @param childPosition
	 * @param view
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void bindChildView(final int groupPosition, final int childPosition, View view) {
		ViewHolder holder;
		// The type comes from the item and must match the layout that createView inflated for this
		// recycled view, otherwise the holder fields would not fit.
		switch (getChildType(groupPosition, childPosition)) {
		// No data to bind, because createView already wired the one-key row's buttons to onClick.
		case TYPE_ONE_KEY:
			break;

		case TYPE_ITEM:
			holder = (ViewHolder) view.getTag();
			ViewHolder.getNumberView(holder).setText(childItems.get(groupPosition).get(childPosition).getNumber());
			ViewHolder.getTitleView(holder).setText(childItems.get(groupPosition).get(childPosition).getTitle());
			String vote = childItems.get(groupPosition).get(childPosition).getVotes();

			// A null or empty vote shows the literal unvoted text and returns early.
			if(vote == null || "".equals(vote)){
				ViewHolder.getStatusView(holder).setText("未投票");
				break;
			}
			// Codes 1 to 3 are those written by handleVote; 4 has its own string, and any other
			// non-empty value falls through to the unvoted string.
			if ("1".equals(vote))
				ViewHolder.getStatusView(holder).setText(context.getString(R.string.shvote_agree));
			else if ("2".equals(vote))
				ViewHolder.getStatusView(holder).setText(context.getString(R.string.shvote_disagree));
			else if ("3".equals(vote))
				ViewHolder.getStatusView(holder).setText(context.getString(R.string.shvote_give_up));
			else if ("4".equals(vote))
				ViewHolder.getStatusView(holder).setText(context.getString(R.string.shvoted));
			else
				ViewHolder.getStatusView(holder).setText(context.getString(R.string.unshvoted));
			break;

		case TYPE_EDIT:
			holder = (ViewHolder) view.getTag();

			//设置  每个 item的 editText  的状态，值更变，位置 
			if (!readOnly) {
				// Views are recycled across positions, so the watcher left in the tag by the
				// previous binding is removed first; otherwise typing here would also overwrite
				// the earlier row's item.
				if (holder.getStatusView().getTag() != null) {
					holder.getStatusView().removeTextChangedListener((TextWatcher) holder.getStatusView().getTag());
				}

				// The tag also lets the editor action listener and the custom keyboard read this
				// row's position and whether it is the last row.
				VoteTextWatcher watcher = new VoteTextWatcher(childPosition, groupPosition);
				holder.getStatusView().setTag(watcher);
				holder.getStatusView().addTextChangedListener(watcher);
			}

			// Reapplied on each bind because a recycled box may have been created for another
			// position; the last child gets Done and the others Next.
			if (context.getResources().getBoolean(R.bool.sh_vote_set_keyboard_ime_option)) {
				holder.getStatusView().setImeOptions(childPosition == childItems.get(groupPosition).size() - 1
						? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
			}

			ViewHolder.getNumberView(holder).setText(childItems.get(groupPosition).get(childPosition).getNumber());
			ViewHolder.getTitleView(holder).setText(childItems.get(groupPosition).get(childPosition).getTitle());
			// The watcher is already attached, so this setText fires afterTextChanged and writes
			// the item's own votes back into it; a null vote shows as empty and is stored back as
			// an empty string.
			ViewHolder.getStatusView(holder).setText(childItems.get(groupPosition).get(childPosition).getVotes());
			
			if(!readOnly ){
				// The tip listener is attached only when the call with this key returns 10000.
				if(10000 == MiddlewareProxy.getFunctionManager().b("shvote_use_dialog_tips_in_leiji_vote", 0)){
				 	//累计投票人数已达上限时，点击空的输入框弹出提示
					ViewHolder.getStatusView(holder).setOnTouchListener(new OnTouchListener(){
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							ArrayList<String> listHundred = new ArrayList<String>();
							// A number such as "3.05" is split at the dot, and only items with the
							// same prefix ("3") take part in the count.
							String children[] =  childItems.get(groupPosition).get(childPosition).getNumber().trim().split("\\.");
							final int size = childItems.get(groupPosition).size();
							for(int i = 0; i< size ; i++){
								String childtemp[] =  childItems.get(groupPosition).get(i).getNumber().trim().split("\\.");
								if( childtemp[0].equals(children[0])){
									int positionPercent = 0;
									// The index comes from the suffix: "05" has '0' second to
									// last, so only the last digit is taken, giving 5; "12" gives
									// 12; the one-character "7" gives 7.
									String temp = childtemp[1].length() < 2 ? "0" : String.valueOf(childtemp[1].charAt(childtemp[1].length()-2));
									if ("0".equals(temp)){
										positionPercent = Integer.valueOf(childtemp[1].substring(childtemp[1].length()-1, childtemp[1].length()));
									}else{
										positionPercent = Integer.valueOf(childtemp[1].substring(childtemp[1].length()-2, childtemp[1].length()));
									}
								
									// add(index, ...) needs the index to be at most the current
									// size, so items sharing a prefix are expected in suffix order
									// 0, 1, 2 and so on, and each add then appends.
									listHundred.add(positionPercent, childItems.get(groupPosition).get(i).getVotes());
								}
							}
							
							// Counts the non-empty votes from index 1 onward; index 0 is skipped.
							int index = 0;
							int size2 = listHundred.size()-1;
							for(int i=1; i<=size2; i++ ){
								if(!TextUtils.isEmpty(listHundred.get(i))){
									index++;
								}
							}
							
							// Child 0's votes holds the limit, so it must parse as an integer, or
							// Integer.valueOf throws on every touch.
							int totalNum = Integer.valueOf(childItems.get(groupPosition).get(0).getVotes());
				
							if(event.getAction() == MotionEvent.ACTION_UP){
								// Example: with a limit of 3 and three boxes filled, lifting a
								// finger on a fourth, empty box shows the dialog; an already
								// filled box can still be edited.
								if(index == totalNum && TextUtils.isEmpty(childItems.get(groupPosition).get(childPosition).getVotes())){
									final Dialog dialog = DialogFactory.createDialog(
											getContext(),
											getContext().getResources().getString(R.string.revise_notice),
											"累计投票人数不能高于"+totalNum+"人",
											"确定");
									Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
									okBtn.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
											hideKeyboard();
										}
									});
									dialog.show();
								}
							}
					
							// Returning false lets the EditText go on with its own touch handling,
							// so it still takes focus behind the dialog.
							return false;
						}
				
					});
				}
			}
			break;
		case TYPE_TITLE:
			holder = (ViewHolder) view.getTag();
			ViewHolder.getNumberView(holder).setText(childItems.get(groupPosition).get(childPosition).getNumber());
			ViewHolder.getTitleView(holder).setText(childItems.get(groupPosition).get(childPosition).getTitle());
			// Cumulative title rows show their count followed by "人".
			ViewHolder.getStatusView(holder).setText(childItems.get(groupPosition).get(childPosition).getVotes() + "人");
			break;
		}
	}

	public void setOnekeyBtnListener(OnekeyBtnListener listener) {
		onekeyBtnListener = listener;
	}

	public void setOnkeyClickListener(OnkeyClickListener listener) {
		onkeyClickListener = listener;
	}

	/**
	 * The swipe interface methods from here on only pass the call to swipeHelper.
	 */
	@Override
	public void openItem(int position) {
		swipeHelper.openItem(position);
	}
	
	@Override
	public void closeAllItems() {
		swipeHelper.closeAllItems();
	}

	@Override
	public void closeItem(int position) {
		swipeHelper.closeItem(position);
	}

	@Override
	public boolean isOpen(int position) {
		return swipeHelper.isOpen(position);
	}

	@Override
	public List<SwipeLayout> getOpenItems() {
		return swipeHelper.getOpenItems();
	}

	@Override
	public void bindSwipeLayout(SwipeLayout view) {
		swipeHelper.bindSwipeLayout(view);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childItems.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every id is 0, which is consistent with hasStableIds returning false.
		return 0;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// The list widget expects a value from 0 to getChildTypeCount() - 1, so an item type
		// outside 0..3 breaks view recycling.
		return Integer.valueOf(childItems.get(groupPosition).get(childPosition).getType());
	}

	@Override
	public int getChildTypeCount() {
		return 4;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// A view is inflated only when none is offered for reuse; reused views rely on the
		// framework matching them by child type.
		if (convertView == null) {
			convertView = createView(childPosition, parent, groupPosition, getChildType(groupPosition, childPosition));
		}

		// Only rows of group 0 after the first are registered with the swipe helper.
		if (groupPosition == 0 && childPosition != 0) {
			swipeHelper.bindSwipeView(convertView, childPosition);
		}
		bindChildView(groupPosition, childPosition, convertView);
		// Reapplied on every bind so a recycled row always carries the themed selector.
		convertView.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.weituo_firstpage_menu_item_seletor));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childItems.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return groupTitles[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return groupTitles.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent; the header's layout params come from the list when it is
			// attached.
			convertView = inflater.inflate(R.layout.shvote_groupitem, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.group_item);
		tv.setText(groupTitles[groupPosition]);
		tv.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));

		//软键盘
		convertView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (getContext() != null) {
					if (getContext() instanceof Activity) {
						if(getKeyboard()!=null){
							getKeyboard().hide();
						}else{
							View view = ((Activity) getContext()).getCurrentFocus();
							if (view != null) {
								view.clearFocus();
								((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
										view.getWindowToken(), 0);
								
							}
						}
					}
				}
				return false;
			}

		});
		ImageView arrowView = (ImageView) convertView.findViewById(R.id.shvote_arrow);
		// The arrow points down while the group is open.
		if (isExpanded) {
			arrowView.setImageResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_login_arrow_down));
		} else {
			arrowView.setImageResource(ThemeManager.getDrawableRes(context, R.drawable.param_list_arrow));
		}

		// Only group 0 carries the one-key button; other headers hide it because a recycled header
		// may still show it. The text follows oneKeyMode so a rebind keeps the label.
		if (groupPosition == 0) {
			oneKeyButton = (Button) convertView.findViewById(R.id.one_key_btn);
			oneKeyButton.setOnClickListener(this);
			oneKeyButton.setVisibility(View.VISIBLE);
			if (readOnly) {
				oneKeyButton.setVisibility(View.GONE);
			}
			if (oneKeyMode) {
				oneKeyButton.setText("一键取消");
			} else {
				oneKeyButton.setText("一键表决");
			}
		} else {
			convertView.findViewById(R.id.one_key_btn).setVisibility(View.GONE);
		}
		convertView.setBackgroundColor(ThemeManager.getColor(context, R.color.text_background_gray));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public Attributes.Mode getMode() {
		return swipeHelper.getMode();
	}

	@Override
	public void setMode(Attributes.Mode mode) {
		swipeHelper.setMode(mode);
	}

	@Override
	public int getSwipeViewId(int childPosition) {
		return R.id.swipe;
	}

	/**
	 * 刷新列表
	 */
	@Override
	public void refresh() {
		// Calls the base notifyDataSetChanged so the list re-queries counts and rebinds visible
		// rows.
		super.notifyDataSetChanged();
	}

	@Override
	public List<Integer> getOpenPositions() {
		return this.swipeHelper.getOpenPositions();
	}

	@Override
	public void unbindSwipeLayout(SwipeLayout view) {
		swipeHelper.unbindSwipeLayout(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.one_key_btn:

			// Example from the start state: the first click sets oneKeyChecked and calls back with
			// (true, false). Pressing agree then flips it to false and sets the mode. The next
			// click here leaves the flag alone, calls back with (false, true) and resets the mode.
			if (!oneKeyMode) {
				oneKeyChecked = !oneKeyChecked;
				closeAllItems();
			}

			// The mode and button text are reset only when a listener is set; without one the
			// button stays on "一键取消".
			if (onkeyClickListener != null) {
				onkeyClickListener.onkeyClick(oneKeyChecked, oneKeyMode);
				if (oneKeyMode) {
					oneKeyMode = false;
					oneKeyButton.setText("一键表决");
				}
			}
			break;
		case R.id.one_key_agree:

			// Agree, disagree and give up all flip the flag and enter one-key mode, then report
			// codes 1, 2 and 3 respectively.
			oneKeyChecked = !oneKeyChecked;
			oneKeyMode = true;
			oneKeyButton.setText("一键取消");

			if (onekeyBtnListener != null) {
				onekeyBtnListener.onOnekeyBtnClick(1);
			}
			break;
		case R.id.one_key_disagree:

			oneKeyChecked = !oneKeyChecked;
			oneKeyMode = true;
			oneKeyButton.setText("一键取消");

			if (onekeyBtnListener != null) {
				onekeyBtnListener.onOnekeyBtnClick(2);
			}
			break;
		case R.id.one_key_giveup:

			oneKeyChecked = !oneKeyChecked;
			oneKeyMode = true;
			oneKeyButton.setText("一键取消");

			if (onekeyBtnListener != null) {
				onekeyBtnListener.onOnekeyBtnClick(3);
			}
			break;
		case R.id.one_key_cancel:

			// Cancel reports code 4 but leaves oneKeyMode and the button text as they are.
			oneKeyChecked = !oneKeyChecked;

			if (onekeyBtnListener != null) {
				onekeyBtnListener.onOnekeyBtnClick(4);
			}
			break;
		default:
			break;
		}
	}


	/**
	 * 隐藏自定义软键盘
	 */
	public void hideKeyboard() {
		// Does nothing until bindCustomKeyboard has created the keyboard.
		if (null != keyboard) {
			keyboard.hide();
		}
	}

	/**
	 * 释放根布局并清空输入框列表
	 */
	public void release() {
		// After this, getRootView returns null, so the keyboard show and hide callbacks skip all
		// padding and scrolling; the keyboard and its focus watchers are left in place.
		rootView = null;
		if (editTexts != null) {
			editTexts.clear();
		}
	}

	/**
	 * Ties one edit box to one item, so each change to the text becomes that item's votes.
	 */
	public class VoteTextWatcher implements TextWatcher {

		private int position;
		private int groupPosition;
		private boolean isLast;

		public VoteTextWatcher(int position, int groupPosition) {
			this.position = position;
			this.groupPosition = groupPosition;
			// Worked out once from the group size at construction; if the list grows later, the
			// value stays stale until the row is rebound.
			this.isLast = childItems.get(groupPosition).size() - 1 == position;
		}
		
		public static int getPosition(VoteTextWatcher watcher) {
			return watcher.position;
		}

		public boolean isLast(){
			return isLast;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Stores the raw text, possibly empty, and leaves any validation to the caller.
			if (childItems.get(groupPosition).get(position) != null) {
				childItems.get(groupPosition).get(position).setVotes(s.toString());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	}

	/**
	 * 创建view
	 */
	@SuppressLint("ClickableViewAccessibility")
	public View createView(final int childPosition, ViewGroup parent, final int groupPosition, int type) {
		// Builds the layout and holder for one row type; TYPE_EDIT and any unknown type share the
		// cumulative edit layout. The positions passed in are used only for the edit row's first
		// input method action setup; later binds set it again.
		final ViewHolder holder = new ViewHolder();
		View convertView = null;

		switch (type) {
			case TYPE_ONE_KEY:
				convertView = inflater.inflate(R.layout.shvote_one_key_layout, null);
				((TextView) convertView.findViewById(R.id.top_tips)).setTextColor(ThemeManager.getColor(context, R.color.new_yellow));
				convertView.findViewById(R.id.one_key_agree).setOnClickListener(this);
				convertView.findViewById(R.id.one_key_agree).setBackgroundColor(ThemeManager.getColor(context, R.color.new_blue));
				convertView.findViewById(R.id.one_key_disagree).setOnClickListener(this);
				convertView.findViewById(R.id.one_key_disagree).setBackgroundColor(ThemeManager.getColor(context, R.color.new_red));
				convertView.findViewById(R.id.one_key_giveup).setOnClickListener(this);
				convertView.findViewById(R.id.one_key_giveup).setBackgroundColor(
						ThemeManager.getColor(context, R.color.text_gray_color));
				convertView.findViewById(R.id.one_key_cancel).setOnClickListener(this);
				convertView.findViewById(R.id.one_key_cancel).setBackgroundColor(ThemeManager.getColor(context, R.color.new_while));
				((TextView) convertView.findViewById(R.id.one_key_cancel)).setTextColor(ThemeManager.getColor(context, R.color.new_black));
				convertView.findViewById(R.id.line).setBackgroundColor(ThemeManager.getColor(context, R.color.list_divide_color));
				break;
			case TYPE_ITEM:
				convertView = inflater.inflate(R.layout.shvote_listview_item, null);
				// getSwipeViewId returns R.id.swipe for every position.
				final SwipeLayout layout = (SwipeLayout) convertView.findViewById(getSwipeViewId(childPosition));
				TextView numberView = (TextView) convertView.findViewById(R.id.shvote_number);
				numberView.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
				holder.setNumberView(numberView);
				TextView titleView = (TextView) convertView.findViewById(R.id.shvote_title);
				titleView.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
				holder.setTitleView(titleView);
				final TextView statusView = (TextView) convertView.findViewById(R.id.shvote_status);
				statusView.setTextColor(ThemeManager.getColor(context, R.color.new_blue));
				holder.setStatusView(statusView);
				convertView.setTag(holder);

				// The three swipe buttons capture this holder, and handleVote finds the item by
				// the number currently shown, so after recycling they act on whichever row the
				// view now displays.
				convertView.findViewById(R.id.agree).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						handleVote(holder, 1);
						closeAllItems();
					}
				});
				convertView.findViewById(R.id.agree).setBackgroundColor(ThemeManager.getColor(context, R.color.new_blue));
				convertView.findViewById(R.id.disagree).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						handleVote(holder, 2);
						closeAllItems();
					}
				});
				convertView.findViewById(R.id.disagree).setBackgroundColor(ThemeManager.getColor(context, R.color.new_red));
				convertView.findViewById(R.id.give_up).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						handleVote(holder, 3);
						closeAllItems();
					}
				});
				convertView.findViewById(R.id.give_up).setBackgroundColor(ThemeManager.getColor(context, R.color.text_gray_color));
				// Tapping the status text opens the swipe row and shows the vote buttons.
				statusView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						layout.open();
					}
				});
				// Read-only rows cannot swipe, and their status is greyed and not clickable.
				if (readOnly) {
					layout.setSwipeEnabled(false);
					statusView.setTextColor(context.getResources().getColor(R.color.new_gray_font_2));
					statusView.setClickable(false);
				}
				break;
			case TYPE_TITLE:
				convertView = inflater.inflate(R.layout.shvote_leiji_title,null);
				TextView numberViewTitle = (TextView) convertView.findViewById(R.id.shvote_number);
				numberViewTitle.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
				holder.setNumberView(numberViewTitle);
				TextView titleViewTitl = (TextView) convertView.findViewById(R.id.shvote_title);
				titleViewTitl.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
				holder.setTitleView(titleViewTitl);
				TextView textViewTitle = (TextView) convertView.findViewById(R.id.shvote_status);
				textViewTitle.setTextColor(ThemeManager.getColor(context, R.color.new_red));
				holder.setStatusView(textViewTitle);
				TextView textRight = (TextView)  convertView.findViewById(R.id.person_num_text);
				textRight.setTextColor(ThemeManager.getColor(context, R.color.text_light_color));
				convertView.setTag(holder);
				break;
			case TYPE_EDIT:
			default:
				convertView = inflater.inflate(R.layout.shvote_leiji, null);
				TextView numberViewTitle_1 = (TextView) convertView.findViewById(R.id.shvote_number);
				numberViewTitle_1.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
				holder.setNumberView(numberViewTitle_1);
				TextView titleViewTitle_1 = (TextView) convertView.findViewById(R.id.shvote_title);
				titleViewTitle_1.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
				holder.setTitleView(titleViewTitle_1);

				EditText statusViewTitle_1 = (EditText) convertView.findViewById(R.id.shvote_status);
				holder.setStatusView(statusViewTitle_1);
				convertView.setTag(holder);
				convertView.findViewById(R.id.line).setBackgroundColor(ThemeManager.getColor(context, R.color.list_divide_color));
				final EditText editText = (EditText) convertView.findViewById(R.id.shvote_status);
				// Without the boolean resource, every box uses Done; with it, only the last child
				// does.
				if (context.getResources().getBoolean(R.bool.sh_vote_set_keyboard_ime_option))
				{
					if (childPosition == childItems.get(groupPosition).size() - 1)
						editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
					else
						editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				}	else
					editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
				editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						// Done, or an Enter key event, clears focus, hides the system input method
						// and consumes the action.
						if (actionId == EditorInfo.IME_ACTION_DONE ||
								(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							v.clearFocus();
							if (getContext() != null) {
								( (InputMethodManager) getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);


							}
							return true;
						}
						else if (actionId == EditorInfo.IME_ACTION_NEXT && v.getTag() instanceof VoteTextWatcher && ((VoteTextWatcher) v.getTag()).isLast()){
							v.clearFocus();
							if (getContext() != null) {
								( (InputMethodManager) getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);


							}
							return true;
						}

						return false;
					}
				});

				statusViewTitle_1.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
				statusViewTitle_1.setHintTextColor(ThemeManager.getColor(context, R.color.text_light_color));
				// Read-only boxes take no focus, no key listener and no input type, so no keyboard
				// can open for them.
				if (readOnly) {
					statusViewTitle_1.setFocusable(false);
					statusViewTitle_1.setKeyListener(null);
					statusViewTitle_1.setInputType(InputType.TYPE_NULL);

					statusViewTitle_1.setTextColor(context.getResources().getColor(R.color.new_gray_font_2));

				}else{
					// The custom keyboard is bound only when this key's call returns 10000;
					// otherwise the system input method is used.
					if(10000 == MiddlewareProxy.getFunctionManager().b("shvote_use_custom_softkeyboard", 0)){
						bindCustomKeyboard(statusViewTitle_1);
					}
				}

				break;
		}

		return convertView;
	}
	
	/**
	 * 为输入框绑定自定义软键盘
	 */
	public void bindCustomKeyboard(EditText editText) {
		
		//一个  页面 有 多个edint  ,但是保存到这个列表里的edidText 的 manager 是同一个
		if (null == keyboard) {
			// A single keyboard serves every edit box; its listeners are set only once, on this
			// first call.
			keyboard = new HexinKeyboard(context);
			keyboard.setKeyboardListener(new BaseKeyboard.KeyboardListener() {
				@Override
				public void onKeyboardShow(int type, View view) {
					// getDimension returns a float that is cut to an int before multiplying; for
					// example, 50.6 becomes 50, giving a padding of 200.
					if (getKeyboardPadding() == 0) {
						//键盘占位高度取4倍键高
						setKeyboardPadding((int) (getContext().getResources().getDimension(R.dimen.key_height))*4);
					}
					
					if (getRootView() != null) {
						
						// Pads the root bottom so content can scroll above the keyboard.
						getRootView().setPadding(0, 0, 0, getKeyboardPadding());
						
						int[] location = new int[2];
						view.getLocationOnScreen(location);
						int viewBottom=  screenHeight - getKeyboardPadding();
						
						LayoutParams lp = (LayoutParams) getRootView().getLayoutParams();
						// The margin is zeroed while the keyboard shows; onKeyboardHide restores
						// the value saved when the keyboard was created.
						lp.bottomMargin = 0;
						
						// Scrolls so the focused view's bottom meets the keyboard top. Example:
						// screen 1920 and padding 200 give a top of 1720; a view at 1600 that is
						// 150 high ends at 1750, so the scroll is 30. A view already above gives a
						// negative amount.
						getRootView().scrollBy(0, location[1] + view.getHeight()-viewBottom);
					}
				}

				@Override
				public void onKeyboardHide(int type, View view) {
					// Undoes the show step: clears focus, removes the padding, resets the scroll
					// and restores the saved bottom margin.
					view.clearFocus();
					if (getRootView() != null) {
						getRootView().setPadding(0, 0, 0, 0);
						getRootView().scrollTo(0, 0);
						((LayoutParams) getRootView()
								.getLayoutParams()).bottomMargin =getBottomMargin();

					}
				}
			});

			keyboard.setClickCallback(new HexinKeyboard.ClickCallback() {

				@Override
				public void onImeAction(int code, View view) {

					// Only boxes whose tag holds a watcher, meaning editable bound rows, take part
					// in moving focus.
					Object tag = view.getTag();
			
					if(tag != null &&tag instanceof VoteListAdapter.VoteTextWatcher ){
						int textViewPositionCas = VoteListAdapter.VoteTextWatcher.getPosition((VoteListAdapter.VoteTextWatcher)tag);

						//跳到下一个输入框，已是最后一个时隐藏自定义键盘
						if (textViewPositionCas < getChildrenCount(1) -1 ) {
							ArrayList<EditText> editList = getEditTexts();

							// Picks the registered box with the smallest position above the
							// current one; for example, with boxes at 2, 5 and 3 and the current
							// one at 2, it chooses 3.
							int min = Integer.MAX_VALUE;
							EditText nextEditText = null;
							for(EditText temp : editList){
								int position = VoteListAdapter.VoteTextWatcher.getPosition((VoteListAdapter.VoteTextWatcher)temp.getTag());
								if (position > textViewPositionCas  && position < min ) {
									min =  position;
									nextEditText = temp;
								}
							}
						
							if( nextEditText != null ){
								nextEditText.requestFocus();
							}
						}else{
							getKeyboard().hide();
						}
					}
				}
			});
			// Registered only once, when the keyboard is first created.
			MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboard);
			// 先获得margin
			if (rootView != null) {
				LayoutParams params = (LayoutParams) rootView.getLayoutParams();
				bottomMargin = params.bottomMargin;
			}
		}
		
		// Every edit box passed in gets its own focus watcher on the shared keyboard.
		HexinKeyboard.FocusWatcher watcher = new HexinKeyboard.FocusWatcher(editText, 9);
		keyboard.addFocusWatcher(watcher);
		
		// The contains check keeps a box from being listed twice if it is bound again.
		if( ! editTexts.contains(editText)){
			editTexts.add(editText);
		}
	}


	/**
	 * Holds the three text views of a row. For edit rows, statusView is the EditText that carries
	 * the VoteTextWatcher in its tag.
	 */
	public class ViewHolder {
		private TextView numberView;
		private TextView titleView;
		private TextView statusView;

		private int position;

		public static TextView getNumberView(ViewHolder holder){
			return holder.numberView;
		}

		public static TextView getTitleView(ViewHolder holder){
			return holder.titleView;
		}

		public static TextView getStatusView(ViewHolder holder){
			return holder.statusView;
		}

		public TextView getNumberView() {
			return numberView;
		}

		public int getPosition() {
			return position;
		}

		public TextView getStatusView() {
			return statusView;
		}

		public TextView getTitleView() {
			return titleView;
		}

		public void setNumberView(TextView numberView) {
			this.numberView = numberView;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public void setStatusView(TextView statusView) {
			this.statusView = statusView;
		}

		public void setTitleView(TextView titleView) {
			this.titleView = titleView;
		}
	}

	/**
	 * type selects the row layout; votes holds a code from 1 to 4 on swipe rows, the typed count
	 * on edit rows, and the limit on child 0 of a cumulative group.
	 */
	public static class VoteItem {

		private int type;
		private String number;
		private String title;
		private String extra;
		private String votes;

		public static String getNumber(VoteItem item){
			return item.number;
		}

		/**
		 * Same as the instance setter, but also returns the value just stored.
		 */
		public static String setVotes(VoteItem item,String vote){
			item.votes = vote;
			return item.votes;
		}
		
		public String getNumber() {
			return number;
		}

		public String getVotes() {
			return votes;
		}

		public String getExtra() {
			return extra;
		}

		public String getTitle() {
			return title;
		}

		public int getType() {
			return type;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public void setVotes(String votes) {
			this.votes = votes;
		}

		public void setExtra(String extra) {
			this.extra = extra;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setType(int type) {
			this.type = type;
		}
	}

	public interface OnkeyClickListener {
		public void onkeyClick(boolean oneKeyChecked, boolean oneKeyMode);
	}

	public interface OnekeyBtnListener {
		/**
		 * Receives the one-key codes that onClick sends for each button.
		 */
		public void onOnekeyBtnClick(int type); // type 1=同意，2=反对，3=弃权，4=取消
	}

	public void setFeilijiListener(FeilijiListener listener){
		feilijiListener = listener;
	}
	
	/**
	 * Told the vote code and the row number after each swipe vote.
	 */
	public interface FeilijiListener {
		public void onFeilijiBtnClick(int type, String title);
	}
	
	public void handleVote(ViewHolder holder, int type){
		// Returns without saving or notifying if the number view has no text.
		if(ViewHolder.getNumberView(holder).getText() == null){
			return;
		}
		// Searches only group 0; every item whose number equals the displayed text gets the code
		// as a string, for example "2" for disagree.
		for (int i = 0; i < childItems.get(0).size(); i++) {
			if (ViewHolder.getNumberView(holder).getText().equals(VoteItem.getNumber(childItems.get(0).get(i)))) {
				VoteItem.setVotes(childItems.get(0).get(i),String.valueOf(type));
			}
		}
		// Writes the status text directly, so the row updates without a refresh; codes outside 1
		// to 3 leave it unchanged.
		switch (type) {
			case 1:
				ViewHolder.getStatusView(holder).setText("同意");
				break;
			case 2:
				ViewHolder.getStatusView(holder).setText("反对");
				break;
			case 3:
				ViewHolder.getStatusView(holder).setText("弃权");
				break;
		}

		if(feilijiListener != null){
			feilijiListener.onFeilijiBtnClick(type,ViewHolder.getNumberView(holder).getText().toString());
		}
	}
}
