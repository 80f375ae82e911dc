/*
 * Renders one OneKeyApplyItem as a list row where the user turns the item on or off and types or
 * steps a quantity, with a warning shown when the quantity breaks the model's limits.
 * onFinishInflate loads the subclass's message templates, binds the child views, applies theme
 * colors and attaches a custom keyboard to the quantity field; setApplyStockModel then fills the
 * row. The flag selectApply is shared by the click handler, the text watcher and showWarning.
 * Clearing the field or typing 0 turns it off, and any other text turns it on. Each text change
 * runs updateSelectState, which re-validates and notifies the listener, and getApplyStockModel
 * reads the typed quantity back into the model.
 */
package com.evtanix.android.weituo.kzz.base;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.OneKeyApplyItem;
import unnamed.HexinKeyboard;
import unnamed.KeyboardEvents;

public abstract class AbstractOneKeyItemView<T extends OneKeyApplyItem> extends RelativeLayout 
implements View.OnClickListener{
	/**
	 * Step directions passed to adjustQuantity; any other value leaves the typed quantity as it is
	 * before it is realigned to the step.
	 */
	public static final int STEP_ADD = 1;    //增加一个比例
	public static final int STEP_SUBTRACT = 2;   //减少一个比例
	
	private HexinKeyboard keyboard;
	private ImageView selectImage;
	
	public TextView stockNameView;
	public TextView stockCodeView;
	public TextView applyNumberValueView;
	
	//申购价
	public TextView applyStockPriceView;
	//减号
	public TextView priceSubView;
	//加号
	public TextView priceAddView;
	//输入框
	public EditText priceInput;
	//警告语
	private TextView warningView;
	//pop层
	private View warningLayout;
	
	/**
	 * Filled from getMessageTemplates in onFinishInflate; validateQuantity and bindModel format
	 * indices 0, 1, 2 and 4 to 7, so the subclass array needs at least eight entries.
	 */
	private String[] messageTemplates;


	private T dataModel;
	/***表示是否选中申购这只股票
	 * 用户输入的数量为空或者0的 该类型的股票不会被申购
	 * 
	 * **/
	
	public boolean selectApply = true;
	/**
	 * Optional host callback; every use is guarded by a null check, and onRemove clears it.
	 */
	public OneKeyApplyItemListener itemListener;

	/**
	 * Keeps the row above the keyboard: on show it computes the needed offset and scrolls the host
	 * by it, and on hide it scrolls back by the same stored amount. The offset is refreshed only
	 * when a listener is present.
	 */
	private KeyboardEvents.KeyboardListener keyboardListener = new KeyboardEvents.KeyboardListener() {
		private int scrollAmount = 0;
		@Override
		public void onKeyboardShow(int cursorPosition, View view) {
			if(itemListener != null){
				itemListener.changeKeyBoard(keyboard);
				scrollAmount = getScrollHeightWhenShowKeyboard();
				itemListener.scrollView(scrollAmount);
			}
		}
		@Override
		public void onKeyboardHide(int cursorPosition, View view) {
			if(itemListener != null){
				itemListener.scrollView(-scrollAmount);
			}
		}
	};
	
   public abstract String[] getMessageTemplates();
   
   /**
    * Only hides the top divider for position 0; a later call with another position does not show
    * it again.
    */
   public void setPostion(int position){
	   if(position == 0){
		   findViewById(R.id.top_line).setVisibility(GONE);
	   }
   }
	
    /**
     * Returns how far the row must scroll so that a keyboard four key rows high fits below it.
     * Example: screen 1920, row top 1500, row height 200 and key height 100 leave 220 px below the
     * row against a 400 px keyboard, so the result is 180; with 400 px or more free the result is
     * 0.
     */
    private int getScrollHeightWhenShowKeyboard(){
    	int viewHeight = getHeight();
    	int[] location = new int[2];
    	getLocationOnScreen(location);
    	int screenHeight = HexinUtils.getWindowHeight();
    	
    	//键盘的总高度
    	int keyHeight = 4 * getResources().getDimensionPixelSize(R.dimen.key_height);
    	
    	int validViewHeight = screenHeight - location[1] - viewHeight; 
    	
    	if(validViewHeight < keyHeight){
    		return keyHeight - validViewHeight;
    	}
    	return 0;
    }
	/**
	 * Does not call itemSelectEvent itself; the listener hears of the change only if
	 * fillDefaultQuantity writes text and the watcher runs updateSelectState.
	 */
	public void setSelectApplyStock(){
		selectApply = true;
		selectImage.setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.one_key_apply_select));
		fillDefaultQuantity();
		validateQuantity(priceInput.getText().toString());
	}
	
	/**
	 * validateQuantity then ends up hiding any warning, because showWarning only shows text while
	 * selectApply is true.
	 */
	public void setUnSelectApplyStock(){
		selectApply = false;
		selectImage.setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.one_key_apply_unselect));
		validateQuantity(priceInput.getText().toString());
	}
	
	public void removeOneKeyApplyItemEventListener(){
		this.itemListener = null;
	}
	
	public void addOneKeyApplyItemEventListener(OneKeyApplyItemListener listener){
		this.itemListener = listener;
	}
	
	
   /**
    * Redraws the check image for the current selectApply, fills a default quantity when selected,
    * re-validates the text and tells the listener. Setting text in fillDefaultQuantity re-enters
    * this method through the text watcher.
    */
   private void updateSelectState(){
	   if(selectApply){
		   selectImage.setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.one_key_apply_select));
		   fillDefaultQuantity();
	   }else{
		   selectImage.setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.one_key_apply_unselect));
	   }
	   
	   validateQuantity(priceInput.getText().toString());
	   if(itemListener != null){
		   itemListener.itemSelectEvent();
	   }
	  
   }
   /**
    * Clamps negatives to 0 and rounds positives down to a multiple of step; a step of 0 leaves qty
    * unchanged. Example: qty 25 with step 10 gives 20; qty -10 gives 0.
    */
   private int alignToStep(int qty, int step){
	   if(qty < 0){
		   qty = 0;
	   }else if(step != 0){
		   qty = (qty/step)*step;
	   }
	   return qty;
   }
   
   /**
    * end must not exceed the text length and start must not exceed end, or setSpan throws.
    */
   private SpannableStringBuilder highlightText(String summary, int start, int end,int colorId){
	   SpannableStringBuilder ssb = new SpannableStringBuilder(summary);
	   ForegroundColorSpan style = new ForegroundColorSpan(ThemeManager.getColor(getContext(),colorId));
	   ssb.setSpan(style, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	   
	   return ssb;
   }
   /**
    * Moves the typed value one step up or down, using dataModel.subtitle as the step when it is
    * numeric and 0 otherwise, then aligns the result down to the step. Non-numeric input counts as
    * 0, and dataModel must be set. Example: input 25, step 10, add gives 35, then 30.
    */
   private void adjustQuantity(int type){
	   String input = priceInput.getText().toString();
       int increment = 0;
       if(HexinUtils.isDigital(dataModel.subtitle)){
    	   increment = Integer.valueOf(dataModel.subtitle);
       }
       int originQty = 0;
       if(HexinUtils.isDigital(input)){
    	   originQty = Integer.valueOf(input);
       }
      
       
	   if(type == STEP_SUBTRACT){
		   originQty -= increment;
	   }else if(type == STEP_ADD){
		   originQty += increment;
	   }
	   int newQty = alignToStep(originQty, increment);
	   // setText fires the text watcher, so selection and validation follow from the new value.
	   priceInput.setText(newQty + "");
	   // Puts the cursor after the new text so further typing appends.
	   setSelection(priceInput);
   }
   //隐藏警告语
   private void hideWarning(){
	   warningLayout.setVisibility(View.GONE);
   }
   


   
   /**
    * Creates a keyboard bound to the quantity field and registers it with the current page;
    * keyboardListener must already be assigned, which field initialisation guarantees.
    */
   private void initKeyboard(EditText editText){
       keyboard = new HexinKeyboard(getContext());
       HexinKeyboard.KeyboardEditField keyboardEdit = new HexinKeyboard.KeyboardEditField(editText, 9);
       if(keyboard != null){
           keyboard.registerEditField(keyboardEdit);
           keyboard.setKeyboardListener(keyboardListener);
       }
       MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboard);
   }
   /**
    * Checks numeric input in order, and the first failing rule wins: above market when market is
    * numeric (template 0), above flag when flag is not -1 (template 1), then not a multiple of a
    * non-zero numeric subtitle (template 2). Empty text hides the warning. Other text, including a
    * number while no model is set, shows the fixed message. Example: market 1000, flag 500,
    * subtitle 10 and input 505 fail the flag rule.
    */
   private void validateQuantity(String priceInputNumber){
	   if(HexinUtils.isDigital(priceInputNumber) && dataModel != null){
		   int inputQty = Integer.valueOf(priceInputNumber);
           if(HexinUtils.isDigital(dataModel.market) && inputQty > Integer.valueOf(dataModel.market)){
        	   showWarning(String.format(messageTemplates[0], Integer.valueOf(dataModel.market)));
           }else if(dataModel.flag != -1 && inputQty > dataModel.flag){
        	   showWarning(String.format(messageTemplates[1], dataModel.flag));
           }else if(HexinUtils.isDigital(dataModel.subtitle) && Integer.valueOf(dataModel.subtitle) != 0 && inputQty % Integer.valueOf(dataModel.subtitle) != 0){
        	   showWarning(String.format(messageTemplates[2], dataModel.subtitle));
           }else{
        	   hideWarning();
           }
		   
	   }else if(TextUtils.isEmpty(priceInputNumber)){
		   hideWarning();
	   }else{
		   showWarning("请输入正确的申购数量");
	   }
   }
   
   /**
    * Writes flag into the field only when the field is blank and flag is positive; existing text
    * is never replaced.
    */
   private void fillDefaultQuantity(){
	   String input = priceInput.getText().toString(); 
	   if(input == null || TextUtils.isEmpty(input.trim())){
		   if(dataModel != null && dataModel.flag > 0){
			   priceInput.setText(dataModel.flag + "");
		   }
	   }
   }
   /**
    * Warnings appear only on selected rows; an unselected row hides the layout instead.
    */
   private void showWarning(String message){
		if(this.selectApply){
	       warningView.setText(message);
	       warningLayout.setVisibility(View.VISIBLE);
		}else{
		   hideWarning();
		}
   }
   
   private void setSelection(EditText et){
	   if(et != null){
		   Editable etext = et.getText();
		   if(etext != null){
			   String input =  etext.toString();
			   if(input != null){
				   Selection.setSelection(etext, input.length());   
			   }  
		   }
	   }
   }
   
   /**
    * Must run before any method that touches these fields. The three info layouts toggle
    * selection, the minus and plus views step the quantity, and the watcher keeps selectApply in
    * sync with the text.
    */
   public void bindViews(){
	    selectImage = (ImageView)this.findViewById(R.id.select_img);
	    
	    this.stockNameView = (TextView)this.findViewById(R.id.stock_name_view);
	    this.stockCodeView = (TextView)this.findViewById(R.id.stock_code_view);
	    this.applyNumberValueView = (TextView)this.findViewById(R.id.apply_number_value_textview);
	    
	    this.applyStockPriceView = (TextView)this.findViewById(R.id.apply_stock_price_view);
	    this.priceSubView = (TextView)this.findViewById(R.id.content_price_sub);
	    this.priceAddView = (TextView)this.findViewById(R.id.content_price_add);
	    this.priceInput = (EditText)this.findViewById(R.id.stockprice);
	    
	    this.warningView = (TextView)this.findViewById(R.id.apply_number_warning_view);
	    this.warningLayout = this.findViewById(R.id.apply_number_warning_layout);
	    
	    findViewById(R.id.select_layout).setOnClickListener(this);
	    findViewById(R.id.stock_info_layout).setOnClickListener(this);
	    findViewById(R.id.stock_apply_info_layout).setOnClickListener(this);
	    priceSubView.setOnClickListener(this);
		priceAddView.setOnClickListener(this);
		
		priceInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				String priceInput = s.toString();
				// Empty text or 0 (ignoring spaces) unselects; anything else, including invalid
				// text, selects.
				if (TextUtils.isEmpty(priceInput) || TextUtils.equals(priceInput.trim(), "0")) {
					selectApply = false;
				} else {
					selectApply = true;
				}
				updateSelectState();
			}
		});
   }
   /**
    * Fills name, code and price, then picks a state. A positive sortOrder shows template 5 in
    * blue, preloads a positive flag and unselects. Otherwise a positive flag shows template 6,
    * preloads it and selects. A negative flag hides the line and unselects, and a zero flag shows
    * template 7 and unselects.
    */
   public void bindModel(T dataModel){
	   stockNameView.setText(dataModel.title);
	   stockCodeView.setText(dataModel.key);
	   //设置申购价 价格黄色
	   String quoteStr = String.format(messageTemplates[4], dataModel.requestParams);
	   // The highlight starts at index 2, so the formatted price text must be at least two
	   // characters long.
	   applyStockPriceView.setText(highlightText(quoteStr, 2,quoteStr.length(),R.color.new_yellow));
	   
	   if(dataModel.sortOrder > 0){
          applyNumberValueView.setVisibility(View.VISIBLE);
		  applyNumberValueView.setText(String.format(messageTemplates[5], dataModel.sortOrder + ""));
		  applyNumberValueView.setTextColor(ThemeManager.getColor(getContext(),R.color.apply_blue_btn_color));
		  
		  if(dataModel.flag > 0){
			  priceInput.setText("" + dataModel.flag);
		  }
		  // The setText above fires the watcher, which selects the row for a positive flag; this
		  // call runs afterwards and overrides it, so the order matters.
		  setUnSelectApplyStock();
	   }else if(dataModel.flag > 0){
		  applyNumberValueView.setVisibility(View.VISIBLE);
		  String 申购额 = String.format(messageTemplates[6], dataModel.flag+"");
		  // The highlight runs from index 5 to one before the end, so the formatted text must be
		  // at least six characters long.
		  applyNumberValueView.setText(highlightText(申购额, 5, 申购额.length()-1,R.color.new_yellow));
		  priceInput.setText(dataModel.flag + "");
		  setSelectApplyStock();
	   }else if(dataModel.flag < 0){
		  applyNumberValueView.setVisibility(View.GONE);
		  setUnSelectApplyStock();
	   }else if(dataModel.flag == 0){
		  applyNumberValueView.setVisibility(View.VISIBLE);
		  String 申购额 = String.format(messageTemplates[7], dataModel.flag+"");
		  applyNumberValueView.setText(highlightText(申购额, 5, 申购额.length()-1,R.color.new_yellow));
		  setUnSelectApplyStock();
	   }
   }
   
  /**
   * Colors the row, its dividers, step buttons and input from the theme; the warning text instead
   * uses a fixed resource color.
   */
  public void applyTheme(){
	  	Context context = getContext();
	    int bgColor = ThemeManager.getColor(context,R.color.apply_content_bg_color); 
	    setBackgroundColor(bgColor);
	    int darkColor = ThemeManager.getColor(context,R.color.apply_text_dark_color); 
	    int lightColor = ThemeManager.getColor(context,R.color.apply_text_light_color);
	    
	    stockNameView.setTextColor(darkColor);
	    stockCodeView.setTextColor(lightColor);
	    applyNumberValueView.setTextColor(lightColor);
	    applyStockPriceView.setTextColor(darkColor);
	    ((TextView)findViewById(R.id.apply_number_textview)).setTextColor(darkColor);
	    findViewById(R.id.middle_line).setBackgroundColor(ThemeManager.getColor(getContext(),R.color.list_divide_shallow_color));
	    findViewById(R.id.bottom_lime).setBackgroundColor(ThemeManager.getColor(getContext(),R.color.list_divide_color));
	    findViewById(R.id.top_line).setBackgroundColor(ThemeManager.getColor(getContext(),R.color.list_divide_color));
	    findViewById(R.id.blank_view_layout).setBackgroundColor(ThemeManager.getColor(getContext(),R.color.apply_global_bg_color));
	    findViewById(R.id.stock_price_info_layout);
	    priceSubView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.qiquan_sub_bg));
	    priceAddView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.qiquan_add_bg));
	    priceInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_input_buy_bg));
	    priceInput.setTextColor(darkColor);
	    priceInput.setHintTextColor(lightColor);
	    
	    warningView.setTextColor(getResources().getColor(R.color.apply_text_dark_color_night));
   }
   
   /**
    * Writes the typed quantity into the held model's status (-1 when not numeric) before cloning,
    * so the held model changes too. If clone is not supported, the held model itself is returned.
    * Requires a model to be set.
    */
   public T getApplyStockModel(){
	   T returnModel = getDataModel();
	   
	   String quantity = priceInput.getText().toString();
	   
	   if(HexinUtils.isDigital(quantity)){
		   returnModel.status = Integer.valueOf(quantity);
	   }else{
		   returnModel.status = -1;
	   }
	   try {
		returnModel = (T)returnModel.clone();
	} catch (CloneNotSupportedException e) {
	}
	   return returnModel;
   }
   
   
   public T getDataModel() {
        return dataModel;
   }


   public boolean isSelectApply(){
      return  selectApply;
   }


	/**
	 * Stores the model even when it is null or invalid, but binds views only for a valid one; the
	 * result says whether binding happened.
	 */
	public boolean setApplyStockModel(T dataModel){
	   this.dataModel = dataModel;
	   if(dataModel != null && dataModel.isValid()){
		   bindModel(dataModel);
		   return true;
	   }else{
		   return false;
	   }
   }
	
   @Override
	public void onClick(View v) { 
		if(v.getId() == R.id.select_layout
				||  v.getId() == R.id.stock_info_layout
				|| v.getId() == R.id.stock_apply_info_layout){
			selectApply = !selectApply;
			updateSelectState();
		}else if(v.getId() == R.id.stock_price_info_layout){
			
		}else if(v == priceSubView){
			adjustQuantity(STEP_SUBTRACT);
		}else if(v == priceAddView){
			adjustQuantity(STEP_ADD);
		}
	}
 
   
   
	/**
	 * After this call, dataModel and keyboard are null, so methods that read them must not run.
	 */
	public void onRemove() {
		dataModel = null;
		itemListener = null;
		if (keyboard != null) {
			keyboard.release();
			keyboard = null;
		}
	}
	
	/**
	 * Order matters: templates must exist before any bindModel call, views before applyTheme, and
	 * priceInput before initKeyboard.
	 */
	public void onFinishInflate() {
		super.onFinishInflate();
		this.messageTemplates = this.getMessageTemplates();
		this.bindViews();
		this.applyTheme();
		initKeyboard(priceInput);
	}
	
	public interface OneKeyApplyItemListener{
		 void itemSelectEvent();//选择股票事件
		 void scrollView(int amount);//弹出键盘导致listview滚动

		 void changeKeyBoard(HexinKeyboard keyboard);//切换键盘
	}
	public AbstractOneKeyItemView(Context context) {
		super(context);
	}
	public AbstractOneKeyItemView(Context context, AttributeSet attrs){
		super(context,attrs);
	}
}
