/*
 * Custom on-screen keypad for a price EditText. It has a limit mode that types digits and a
 * decimal point, and a market mode whose keys replace the text with a market-order label and
 * record a decision code. setBindView attaches the field, suppresses the system soft keyboard, and
 * shows this keypad when the field is clicked or focused. setPriceType picks the Shenzhen or
 * Shanghai layout, using codes read from the trade session's market config in onFinishInflate, and
 * setSupportCurrentPrice adds current, buy and sell price keys. Choosing a label blocks typing
 * until the text is emptied, when a TextWatcher restores it; setBindView and setkeyboardListener
 * must be called before keys are used.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import unnamed.ConfirmDialogUtil;
import unnamed.ConfigManager;

public class PriceKeyboard extends LinearLayout implements View.OnClickListener
{
	/**
	 * Key codes come from each key view's String tag, which onClick parses and handleKeyCode
	 * dispatches; TYPE1 to TYPE5 are market price choices and TYPE6 to TYPE8 are current price
	 * choices.
	 */
	public static final int KEYCODE_DEL = 2;
	public static final int KEYCODE_CLEAR = 3;
	public static final int KEYCODE_SURE = 4;
	public static final int KEYCODE_HIDE = 1;
	public static final int KEYCODE_TYPE1 = 5;
	public static final int KEYCODE_TYPE2 = 6;
	public static final int KEYCODE_TYPE3 = 7;
	public static final int KEYCODE_TYPE4 = 8;
	public static final int KEYCODE_TYPE5 = 9;
	public static final int KEYCODE_TYPE6 = 10;
	public static final int KEYCODE_TYPE7 = 11;
	public static final int KEYCODE_TYPE8 = 12;
	/**
	 * priceType stays PRICE_TYPE_DEFAULT (0) until setPriceType receives "0" or "1"; in that state
	 * market keys are refused.
	 */
	public static final int PRICE_TYPE_DEFAULT = 0;
	// 沪市委托行情类型
	public static final int MARKET_PRICE_TYPE_SH = 2;
	// 深市委托行情类型
	public static final int MARKET_PRICE_TYPE_SZ = 1;
	/**
	 * Which panel updateLayout shows; onFinishInflate starts it at MODE_LIMIT.
	 */
	private static final int MODE_LIMIT = 1;
	private static final int MODE_MARKET = 2;
	/**
	 * Host callbacks. onPriceTypeChanged receives 0 when a typed or current price is in effect,
	 * and the market type (1 or 2) when a market price is chosen.
	 */
	public interface KeyboardListener
	{
		/**
		 * 键盘显示时触发
		 */
		void onKeyboardShow();

		/**
		 * 报价类型改变时触发
		 * 
		 * @param newPriceType 新的报价类型
		 */
		void onPriceTypeChanged(int newPriceType);
	}

	/**
	 * Order matters to onClick: indices 0 and 1 are the mode tabs, 2 to 10 type 1 to 9, 11 types
	 * the decimal point, 12 types 0, and later keys act only through their tags.
	 */
	private int[] keyIds = new int[] { R.id.tv_limit_price, R.id.tv_market_price, R.id.tv_number1, R.id.tv_number2, R.id.tv_number3, R.id.tv_number4, R.id.tv_number5, R.id.tv_number6, R.id.tv_number7,
			R.id.tv_number8, R.id.tv_number9, R.id.tv_number10, R.id.tv_number11, R.id.tv_number12, R.id.tv_number13, R.id.tv_number14, R.id.tv_number15 };
	private ArrayList<TextView> keyViews;
	/**
	 * Code of the last chosen market price, taken from szCodes or shCodes by fixed index.
	 */
	private String decisionCode;
	/**
	 * "0" until a current-price key sets it to "1", "2" or "3"; nothing in this class sets it
	 * back.
	 */
	private String currentPriceCode;

	private LinearLayout limitPriceLayout;
	private LinearLayout marketPriceLayout;
	private LinearLayout currentPriceLayout;
	private TextView marketPriceText1;
	private TextView marketPriceText2;
	private TextView marketPriceText3;

	private TextView marketPriceText4;
	private TextView marketPriceText5;

	/**
	 * False while a label rather than a typed price is in the field; digit and delete keys do
	 * nothing until the text is emptied.
	 */
	private boolean inputEnabled;
	private int mode;
	/**
	 * Key listener saved in setBindView, cleared while a label is shown and restored whenever
	 * typing is enabled again.
	 */
	private KeyListener originalKeyListener;
	private EditText bindEditText;
	private KeyboardListener keyboardListener;
	private int currentTheme;
	/**
	 * Limit on typed input, read from the field's own LengthFilter in getMaxLength; it stays 100
	 * when the field has no such filter.
	 */
	private int maxLength = 100;

	private int priceType;
	private boolean supportCurrentPrice;

	/**
	 * Decision codes from the market config, in display order; each market key reads one fixed
	 * index.
	 */
	private Vector<String> szCodes = new Vector<String>();
	private Vector<String> shCodes = new Vector<String>();

	public PriceKeyboard(Context context)
	{
		super(context, null);

	}

	public PriceKeyboard(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Every key id must exist in the inflated layout, because each lookup result is used at once
	 * without a null check.
	 */
	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
		keyViews = new ArrayList<TextView>(keyIds.length);

		for (int i = 0; i < keyIds.length; i++)
		{
			TextView tv = (TextView) findViewById(keyIds[i]);
			tv.setOnClickListener(this);
			keyViews.add(tv);
		}

		marketPriceText1 = (TextView)findViewById(R.id.tv_market_price1);
		marketPriceText1.setOnClickListener(this);

		marketPriceText2 = (TextView) findViewById(R.id.tv_market_price2);
		marketPriceText2.setOnClickListener(this);

		marketPriceText3 = (TextView) findViewById(R.id.tv_market_price3);
		marketPriceText3.setOnClickListener(this);

		marketPriceText4 = (TextView) findViewById(R.id.tv_market_price4);
		marketPriceText4.setOnClickListener(this);

		marketPriceText5 = (TextView) findViewById(R.id.tv_market_price5);
		marketPriceText5.setOnClickListener(this);

		currentPriceLayout = (LinearLayout) findViewById(R.id.ll_xj_lay);
		(findViewById(R.id.tv_current_price)).setOnClickListener(this);
		(findViewById(R.id.tv_current_buy_price)).setOnClickListener(this);
		(findViewById(R.id.tv_current_sell_price)).setOnClickListener(this);

		limitPriceLayout = (LinearLayout) findViewById(R.id.ll_limit_price);
		marketPriceLayout = (LinearLayout) findViewById(R.id.ll_market_price);
		mode = MODE_LIMIT;
		inputEnabled = true;
		supportCurrentPrice = false;
		currentPriceCode = "0";

		currentTheme = -1;
		loadMarketCodes();
	}

	/**
	 * Static accessors that let the anonymous listeners in setBindView reach this instance's
	 * state.
	 */
	public static void triggerShowKeyboard(PriceKeyboard keyboard)
	{
		keyboard.showKeyboard();
	}

	public static boolean isInputEnabled(PriceKeyboard keyboard)
	{
		return keyboard.inputEnabled;
	}

	public static boolean setInputEnabled(PriceKeyboard keyboard, boolean openKeyboard)
	{
		return keyboard.inputEnabled = openKeyboard;
	}

	public static KeyListener getOriginalKeyListener(PriceKeyboard keyboard)
	{
		return keyboard.originalKeyListener;
	}

	public static EditText getBindEditText(PriceKeyboard keyboard)
	{
		return keyboard.bindEditText;
	}

	public static KeyboardListener getKeyboardListener(PriceKeyboard keyboard)
	{
		return keyboard.keyboardListener;
	}

	/**
	 * Does nothing when the mode is unchanged, so the layout is redrawn only on a real switch.
	 */
	private void setMode(int newMode)
	{
		if (newMode == mode)
		{
			return;
		}
		mode = newMode;
		updateLayout();
	}

	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();
		if (viewId == R.id.tv_limit_price)
		{
			// 显示限价键盘
			setMode(MODE_LIMIT);
			// Emptying the field fires the TextWatcher, which enables typing again if a label was
			// shown.
			bindEditText.setText("");
			return;
		}
		else if (viewId == R.id.tv_market_price)
		{
			// 显示市价键盘
			if(priceType == PRICE_TYPE_DEFAULT)
			{
				// With no market type set, a dialog explains that market pricing is unavailable
				// and the mode stays as it was.
				ConfirmDialogUtil.showDialog(getContext(), getResources().getString(R.string.price_type_not_market));
			}
			else
			{
				setMode(MODE_MARKET);
			}


			return;
		}
		else if (v instanceof TextView)
		{
			// Keys outside keyViews, such as the market and current price texts, give -1 here,
			// insert nothing and go on to tag handling.
			int index = keyViews.indexOf(v);
			String valueToInsert = "";
			String oldValue = bindEditText.getText().toString();
			// Example: tv_number5 sits at index 6 and inserts 6 - 1 = 5; tv_number10 at index 11
			// inserts a point only if the text has none yet.
			if (index == 11)
			{
				if (!oldValue.contains("."))
				{
					valueToInsert = ".";
				}

			}
			else if (index > 1 && index < 11)
			{
				valueToInsert = (index - 1) + "";

			}
			else if (index == 12)
			{
				valueToInsert = "0";
			}

			// Inserts at the cursor and moves the cursor just past the one inserted character.
			// When typing is blocked or the text has reached maxLength, the key falls through to
			// its tag instead.
			if (inputEnabled && valueToInsert.length() > 0 && oldValue.length() < maxLength)
			{
				int start = bindEditText.getSelectionStart();
				bindEditText.getText().insert(start, valueToInsert);
				bindEditText.setSelection(start + 1);
				return;
			}

			if (v.getTag() != null)
			{
				handleKeyCode(Integer.parseInt((String) v.getTag()));
			}

		}

	}

	/**
	 * Reads the private mMax field of the field's LengthFilter by reflection and stops at the
	 * first LengthFilter found. setBindView calls it before replacing the filters, so it sees the
	 * field's original limit.
	 */
	private void getMaxLength()
	{
		try
		{
			InputFilter[] filters = bindEditText.getFilters();
			for (InputFilter filter : filters)
			{
				final Class<? extends InputFilter> clazz = filter.getClass();

				if (clazz.getName().equals("android.text.InputFilter$LengthFilter"))
				{

					Field[] fields = clazz.getDeclaredFields();
					for (Field field : fields)
					{
						if (field.getName().equals("mMax"))
						{
							field.setAccessible(true);
							maxLength = (Integer) field.get(filter);
							return;
						}
					}
					break;
				}
			}
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * HIDE and SURE both hide the keypad. DEL removes the character before the cursor only while
	 * typing is enabled. CLEAR empties the field, which restores typing through the TextWatcher.
	 */
	private void handleKeyCode(int keyCode)
	{
		if (keyCode == KEYCODE_HIDE)
		{
			hideSoftKeyboard();
		}
		else if (keyCode == KEYCODE_DEL)
		{
			if (!inputEnabled)
			{
				return;
			}
			if (bindEditText.getText().toString().length() > 0)
			{

				int index = bindEditText.getSelectionStart();
				// With the cursor at 0 there is no character before it to remove.
				if (index > 0)
				{
					bindEditText.getText().replace(index - 1, index, "");
				}
			}
		}
		else if (keyCode == KEYCODE_CLEAR)
		{
			bindEditText.setText("");
		}
		else if (keyCode == KEYCODE_SURE)
		{
			hideSoftKeyboard();
		}
		else
		{
			// Current price keys work only after setSupportCurrentPrice. Each one shows its label,
			// records its code, blocks typing and reports type 0.
			if (supportCurrentPrice)
			{
				if (keyCode == KEYCODE_TYPE6)
				{
					bindEditText.setText(getResources().getString(R.string.current_price_text));
					currentPriceCode = "1";
					inputEnabled = false;
					bindEditText.setKeyListener(null);
					keyboardListener.onPriceTypeChanged(0);

					return;
				}
				else if (keyCode == KEYCODE_TYPE7)
				{
					bindEditText.setText(getResources().getString(R.string.current_buy_price_text));
					currentPriceCode = "2";
					inputEnabled = false;
					bindEditText.setKeyListener(null);
					keyboardListener.onPriceTypeChanged(0);
					return;
				}
				else if (keyCode == KEYCODE_TYPE8)
				{
					bindEditText.setText(getResources().getString(R.string.current_sell_price_text));
					currentPriceCode = "3";
					inputEnabled = false;
					bindEditText.setKeyListener(null);
					keyboardListener.onPriceTypeChanged(0);
					return;
				}
		}

			//根据市价类型处理市价键盘
			if(priceType == PRICE_TYPE_DEFAULT)
			{
				// Market keys are ignored until setPriceType has chosen a market.
				return;
			}

				// Each branch sets a label and reads one code index. TYPE2 and TYPE3 read shCodes
				// 0 and 1 for Shanghai but szCodes 1 and 2 for Shenzhen, while TYPE1, TYPE4 and
				// TYPE5 always read szCodes 0, 3 and 4. elementAt throws if fewer codes were
				// loaded than the key needs.
				inputEnabled = false;
				keyboardListener.onPriceTypeChanged(priceType);
				bindEditText.setKeyListener(null);

				if ( keyCode == KEYCODE_TYPE1 )
				{
					bindEditText.setText(getResources().getString(R.string.market_price_wt_sz_type_1));
					decisionCode = szCodes.elementAt(0);
				}
				else if ( keyCode == KEYCODE_TYPE2 )
				{
					if ( priceType == MARKET_PRICE_TYPE_SH )
					{
						bindEditText.setText(getResources().getString(R.string.market_price_wt_sh_type_1));
						decisionCode = shCodes.elementAt(0);
					}
					else if ( priceType == MARKET_PRICE_TYPE_SZ )
					{
						bindEditText.setText(getResources().getString(R.string.market_price_wt_sz_type_2));
						decisionCode = szCodes.elementAt(1);
					}
				}
				else if ( keyCode == KEYCODE_TYPE3 )
				{
					if ( priceType == MARKET_PRICE_TYPE_SH )
					{
						bindEditText.setText(getResources().getString(R.string.market_price_wt_sh_type_2));
						decisionCode = shCodes.elementAt(1);
					}
					else if ( priceType == MARKET_PRICE_TYPE_SZ )
					{
						bindEditText.setText(getResources().getString(R.string.market_price_wt_sz_type_3));
						decisionCode = szCodes.elementAt(2);
					}
				}
				else if ( keyCode == KEYCODE_TYPE4 )
				{
					bindEditText.setText(getResources().getString(R.string.market_price_wt_sz_type_4));
					decisionCode = szCodes.elementAt(3);
				}
				else if ( keyCode == KEYCODE_TYPE5 )
				{
					bindEditText.setText(getResources().getString(R.string.market_price_wt_sz_type_5));
					decisionCode = szCodes.elementAt(4);
				}
		}

	}

	/**
	 * Stops the system keyboard from opening for the bound field, using a different mechanism for
	 * each API level.
	 */
	private void disableSoftInput(View view)
	{
		if (!(view instanceof EditText))
		{
			return;
		}

		// Any reflection failure is swallowed, and the system keyboard is then left as it was.
		try
		{
			Boolean setShowSoftInputOnFocus = false;
			Class<Boolean> cls_boolean = boolean.class;
			int currentVersion = android.os.Build.VERSION.SDK_INT;
			// API 15 names the method setSoftInputShownOnFocus and later levels use
			// setShowSoftInputOnFocus; either is invoked with false. Levels 14 and below fall
			// through to the branches further down.
			if (android.os.Build.VERSION.SDK_INT == 15)
			{
				Method setShowSoftInputOnFocus1;
				setShowSoftInputOnFocus1 = view.getClass().getMethod("setSoftInputShownOnFocus", cls_boolean);
				setShowSoftInputOnFocus1.setAccessible(true);
				setShowSoftInputOnFocus1.invoke(view, setShowSoftInputOnFocus);
			}
			else if (android.os.Build.VERSION.SDK_INT > 15)
			{
				Method setShowSoftInputOnFocus1;
				setShowSoftInputOnFocus1 = view.getClass().getMethod("setShowSoftInputOnFocus", cls_boolean);
				setShowSoftInputOnFocus1.setAccessible(true);
				setShowSoftInputOnFocus1.invoke(view, setShowSoftInputOnFocus);
			}

			if (currentVersion < 14)
			{
				EditText editText = (EditText) view;
				editText.setRawInputType(InputType.TYPE_NULL);
			}

			else if (currentVersion == 14)
			{
				InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Stores the original key listener before anything clears it, so later restores give the field
	 * back its own listener.
	 */
	public void setBindView(EditText editText)
	{
		this.bindEditText = editText;
		disableSoftInput(bindEditText);
		originalKeyListener = bindEditText.getKeyListener();
		bindEditText.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				triggerShowKeyboard(PriceKeyboard.this);
			}
		});
		bindEditText.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					triggerShowKeyboard(PriceKeyboard.this);
				}
			}
		});
		bindEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// When a field holding a label becomes empty, typing comes back: input is enabled,
				// the saved key listener is restored and the host is told type 0.
				if (s.length() < 1 && !isInputEnabled(PriceKeyboard.this))
				{
					setInputEnabled(PriceKeyboard.this, true);
					getBindEditText(PriceKeyboard.this).setKeyListener(getOriginalKeyListener(PriceKeyboard.this));
					getKeyboardListener(PriceKeyboard.this).onPriceTypeChanged(0);
				}
			}
		});
		// Must run before setFilters below; afterwards it would read the new limit of 100.
		getMaxLength();

		// The field itself is capped at 100 characters; typed input is limited separately by
		// maxLength in onClick.
		bindEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

	}

	/**
	 * Example: a config value "A|a|B|b" splits into A, a, B, b, and only the even positions are
	 * kept, giving A and B. Key "marketdeicde0" fills szCodes and "marketdeicde1" fills shCodes; a
	 * missing config or key leaves that list empty.
	 */
	private void loadMarketCodes()
	{
		HashMap<String, String> marketInfo = ConfigManager.getInstance().getTradeSession().getMarketConfig();
		if (marketInfo != null)
		{
			String xml_shmarket = marketInfo.get("marketdeicde1");
			String xml_szmarket = marketInfo.get("marketdeicde0");
			if (xml_szmarket != null)
			{
				String[] parts = xml_szmarket.split("\\|");
				for (int xx = 0; xx < parts.length; xx++)
				{
					if (xx % 2 == 0)
					{
						szCodes.add(parts[xx]);
					}
				}
			}
			if (xml_shmarket != null)
			{
				String[] parts = xml_shmarket.split("\\|");
				for (int xx = 0; xx < parts.length; xx++)
				{
					if (xx % 2 == 0)
					{
						shCodes.add(parts[xx]);
					}
				}
			}
		}
	}


	public String getCurrentPriceCode()
	{
		return  this.currentPriceCode;
	}


	public String getDecisionCode()
	{
		return  this.decisionCode;
	}

	/**
	 * "0" selects the Shenzhen type (1) and "1" the Shanghai type (2). Any other non-null value
	 * keeps the current type but still redraws and resets. The reset enables typing and restores
	 * the key listener without clearing the text; null does nothing.
	 */
	public void setPriceType(String priceType)
	{
		if (priceType != null)
		{
			// 支持报价类型
			// 深市的委托行情
			if (priceType.equals("0"))
			{
				this.priceType = MARKET_PRICE_TYPE_SZ;
			}
			// 沪市的委托行情
			else if (priceType.equals("1"))
			{
				this.priceType = MARKET_PRICE_TYPE_SH;
			}
			updateLayout();

			// 恢复默认
			inputEnabled = true;
			keyboardListener.onPriceTypeChanged(0);
			bindEditText.setKeyListener(originalKeyListener);

		}

	}

	/**
	 * Shows the panel for the current mode, highlights its tab and clears the other. The cursor is
	 * hidden in market mode, where labels replace typing.
	 */
	private void updateLayout()
	{
		if (mode == MODE_LIMIT)
		{
			limitPriceLayout.setVisibility(View.VISIBLE);
			marketPriceLayout.setVisibility(View.GONE);
			keyViews.get(0).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.light_gray));
			keyViews.get(1).setBackgroundColor(0x00000000);
			bindEditText.setCursorVisible(true);
		}
		else if (mode == MODE_MARKET)
		{
			limitPriceLayout.setVisibility(View.GONE);
			marketPriceLayout.setVisibility(View.VISIBLE);

			// Shanghai has only two choices, so keys 1, 4 and 5 are hidden and keys 2 and 3
			// relabelled; Shenzhen shows all five.
			if(priceType == MARKET_PRICE_TYPE_SH)
			{
				marketPriceText1.setVisibility(View.INVISIBLE);

				marketPriceText2.setText(getResources().getString(R.string.market_price_wt_sh_type_1));
				marketPriceText3.setText(getResources().getString(R.string.market_price_wt_sh_type_2));

				marketPriceText4.setVisibility(View.INVISIBLE);
				marketPriceText5.setVisibility(View.INVISIBLE);


			}
			else if(priceType == MARKET_PRICE_TYPE_SZ)
			{
				marketPriceText1.setVisibility(View.VISIBLE);
				marketPriceText2.setText(getResources().getString(R.string.market_price_wt_sz_type_2));
				marketPriceText3.setText(getResources().getString(R.string.market_price_wt_sz_type_3));
				marketPriceText4.setVisibility(View.VISIBLE);
				marketPriceText5.setVisibility(View.VISIBLE);
			}


			keyViews.get(0).setBackgroundColor(0x00000000);
			keyViews.get(1).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.light_gray));
			bindEditText.setCursorVisible(false);
		}

	}

	/**
	 * Hides through super because this class's own setVisibility ignores every call.
	 */
	public void hideSoftKeyboard()
	{

		super.setVisibility(View.GONE);
	}

	/**
	 * Outside calls to setVisibility have no effect; visibility changes only through
	 * hideSoftKeyboard and showKeyboard.
	 */
	@Override
	@Deprecated
	public void setVisibility(int visibility)
	{

	}

	private void showKeyboard()
	{
		super.setVisibility(View.VISIBLE);

		// The theme is reapplied only when its id differs from the last one applied.
		// onFinishInflate starts currentTheme at -1, so the first show applies it unless the
		// current theme id is -1.
		if (currentTheme != ThemeManager.getCurrentTheme())
		{
			currentTheme = ThemeManager.getCurrentTheme();
			applyTheme();
		}

		if (keyboardListener != null)
		{
			keyboardListener.onKeyboardShow();
		}
	}

	/**
	 * Repaints for the current theme. The dividers are found by the resource names iv1 to iv20.
	 * Digit keys are painted from index 2 up to but not including the last index, so the final key
	 * in keyIds keeps its background. The tab of the current mode is highlighted last.
	 */
	private void applyTheme()
	{
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int lightColor = ThemeManager.getColor(getContext(), R.color.light_gray);
		int limitDrawable = ThemeManager.getDrawableRes(getContext(), R.drawable.price_key_bg);
		int marketDrawable = ThemeManager.getDrawableRes(getContext(), R.drawable.market_price_key_bg);
		String pkgName = getContext().getPackageName();
		int buttionIndex = keyViews.size() - 1;
		for (int i = 1; i < 21; i++)
		{
			(findViewById(getResources().getIdentifier("iv" + i, "id", pkgName))).setBackgroundColor(lightColor);
		}
		// 数字按钮
		for (int i = 2; i < buttionIndex; i++)
		{
			keyViews.get(i).setTextColor(textColor);
			keyViews.get(i).setBackgroundResource(limitDrawable);
		}
		((TextView) findViewById(R.id.tv_limit_price)).setTextColor(textColor);

		((TextView) findViewById(R.id.tv_market_price)).setTextColor(textColor);

		marketPriceText1.setTextColor(textColor);
		marketPriceText2.setTextColor(textColor);
		marketPriceText3.setTextColor(textColor);

		marketPriceText4.setTextColor(textColor);
		marketPriceText5.setTextColor(textColor);


		marketPriceText1.setBackgroundResource(marketDrawable);
		marketPriceText2.setBackgroundResource(marketDrawable);
		marketPriceText3.setBackgroundResource(marketDrawable);

		marketPriceText4.setBackgroundResource(marketDrawable);
		marketPriceText5.setBackgroundResource(marketDrawable);

		((TextView)findViewById(R.id.tv_current_price)).setTextColor(textColor);
		findViewById(R.id.tv_current_price).setBackgroundResource(limitDrawable);

		((TextView)findViewById(R.id.tv_current_buy_price)).setTextColor(textColor);
		findViewById(R.id.tv_current_buy_price).setBackgroundResource(limitDrawable);

		((TextView)findViewById(R.id.tv_current_sell_price)).setTextColor(textColor);
		findViewById(R.id.tv_current_sell_price).setBackgroundResource(limitDrawable);

		// 限价按钮
		keyViews.get(mode == MODE_MARKET ? 1 : 0).setBackgroundColor(lightColor);
	}

	/**
	 * Turns current price support on and shows its row; nothing in this class turns it off again.
	 */
	public void setSupportCurrentPrice()
	{
		this.supportCurrentPrice = true;
		(currentPriceLayout).setVisibility(VISIBLE);
	}

	/**
	 * Must be set before any price key is used or setPriceType is called, since those call the
	 * listener without a null check; only showKeyboard checks it.
	 */
	public void setkeyboardListener(KeyboardListener listener)
	{
		this.keyboardListener = listener;
	}
}
