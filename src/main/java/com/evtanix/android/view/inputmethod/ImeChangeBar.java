/*
 * Shows a bar above the keyboard with a numbers/letters toggle, a Chinese entry and a close
 * button, and drives a HexinKeyboard and an optional EditText from their clicks. After inflation,
 * bindViews finds the labels and registers the bar as click listener on three areas. onClick then
 * routes by view id to one of three handlers, and each handler reads the keyboard's input mode to
 * pick an action. Attaching to a window calls updateTheme, which takes the mode from the keyboard
 * if one is set, or else from saved preferences, and styles the labels to match. Clicks do nothing
 * until setSoftKeyboard is called.
 */
package com.evtanix.android.view.inputmethod;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.lib.hxui.R;

import unnamed.AmLog;
import unnamed.HexinKeyboard;
import unnamed.KeyBoardUtils;
import unnamed.PreferenceUtil;

public class ImeChangeBar extends LinearLayout implements View.OnClickListener {
    /** 键盘切换延时 **/
    public static final int SWITCH_SOFTBOARD_DELAY_TIME = 200;

    /** 小字号 **/
    private int smallTextSize = getResources().getDimensionPixelSize(R.dimen.hxui_dp_12);
    /** 大字号 **/
    private int largeTextSize = getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.hxui_dp_16);

    /** 内置键盘 123 模式 **/
    public static final int INPUT_THS_NUM = 0;
    /** 内置键盘 abc模式 **/
    public static final int INPUT_THS_LETTER = 1;
    /** 第三方键盘模式 **/
    public static final int INPUT_THIRD_KEYBOARD = 2;

    /** 数字键盘切换 **/
    private TextView numberText;
    /** 字母键盘切换 **/
    private TextView letterText;
    /** 数字字母键盘切换分割 **/
    private TextView dividerText;
    /** 中文键盘切换 **/
    private TextView chineseText;
    /** 关闭键盘按钮 **/
    private ImageView closeImage;

    /** 内置键盘 **/
    private HexinKeyboard softKeyboard;

    /** 第三方对应的edittext **/
    private EditText editText;

    public ImeChangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeChangeBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 修改对应的文字显示
     * 
     * @param changeModel 当前按键模式
     * @param strategy 具体的修改策略
     */
    private void updateTextStyles(int changeModel, int strategy) {
        // Used only by updateTheme. In third-party mode the Chinese label takes the highlight
        // color; strategy 0 enlarges the number label, and any other value enlarges the letter
        // label. The two built-in modes highlight and enlarge their own label. Highlight colors
        // come straight from resources, and the others come through ThemeManager. Unknown modes
        // change nothing.
        switch (changeModel) {
        case INPUT_THIRD_KEYBOARD:// 第三方键盘
            numberText.setTextColor(ThemeManager.getColor(getContext(),
                com.evtanix.plat.android.R.color.input_key_label_color));
            letterText.setTextColor(ThemeManager.getColor(getContext(),
                com.evtanix.plat.android.R.color.input_key_label_color));
            chineseText.setTextColor(getResources().getColor(com.evtanix.plat.android.R.color.input_hit_key_mode));
            if (strategy == 0) {
                numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
                letterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
            } else {
                numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                letterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
            }

            break;
        case INPUT_THS_NUM:// 数字键盘
            numberText.setTextColor(getResources().getColor(com.evtanix.plat.android.R.color.input_hit_key_mode));
            letterText.setTextColor(ThemeManager.getColor(getContext(),
                com.evtanix.plat.android.R.color.input_key_label_color));
            chineseText.setTextColor(ThemeManager.getColor(getContext(),
                com.evtanix.plat.android.R.color.input_key_label_color));
            numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
            letterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);

            break;
        case INPUT_THS_LETTER:// 字母
            numberText.setTextColor(ThemeManager.getColor(getContext(),
                com.evtanix.plat.android.R.color.input_key_label_color));
            letterText.setTextColor(getResources().getColor(com.evtanix.plat.android.R.color.input_hit_key_mode));
            chineseText.setTextColor(ThemeManager.getColor(getContext(),
                com.evtanix.plat.android.R.color.input_key_label_color));
            numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
            letterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);

            break;
        default:
            break;
        }

    }

    /**
     * 集中获取控件对象
     */
    private void bindViews() {
        // These lookups must precede updateTheme and the click handlers, which use the fields
        // without null checks.
        numberText = (TextView)findViewById(com.evtanix.plat.android.R.id.text_number);
        letterText = (TextView)findViewById(com.evtanix.plat.android.R.id.text_letter);
        dividerText = (TextView)findViewById(com.evtanix.plat.android.R.id.text_devider);
        chineseText = (TextView)findViewById(com.evtanix.plat.android.R.id.text_chinese);
        closeImage = (ImageView)findViewById(com.evtanix.plat.android.R.id.image_close);

        LinearLayout inputThsLayout = (LinearLayout)findViewById(com.evtanix.plat.android.R.id.input_ths);
        LinearLayout inputChineseLayout = (LinearLayout)findViewById(com.evtanix.plat.android.R.id.input_chinese);
        LinearLayout inputClossLayout = (LinearLayout)findViewById(com.evtanix.plat.android.R.id.input_close);
        // The clickable areas are the three layouts, not the labels, and onClick tells them apart
        // by id.
        inputThsLayout.setOnClickListener(this);
        inputChineseLayout.setOnClickListener(this);
        inputClossLayout.setOnClickListener(this);
    }

    /**
     * 根据当前主题设置背景、文字和分割线颜色，并按当前键盘模式更新文字样式
     */
    private void updateTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.key_color_bg));
        dividerText.setTextColor(ThemeManager.getColor(getContext(),
            com.evtanix.plat.android.R.color.input_key_label_color));
        // The saved values serve only when no keyboard is set; their defaults are 17 and false.
        int currKeyboard =
            PreferenceUtil.getInt("_sp_selfcode_tip", "sp_key_search_soft_key_board_type2", 17);// 当键盘为空时候，默认搜索下的数字键盘
        boolean isSystemKeyboard =
            PreferenceUtil.getBoolean("_sp_selfcode_tip", "sp_key_search_is_system_keyboard", false);// 当键盘为空时候，默认内置键盘
        // A set keyboard overrides both values. Mode 16 counts as the system keyboard and keeps
        // the saved type, and any other mode becomes the current type. Example: mode 18 gives
        // built-in letter styling, while mode 7 falls to number styling, since only 18 selects
        // letters in either branch.
        if (softKeyboard != null) {
            int keyboardMode = softKeyboard.getInputMode();
            if (keyboardMode == 16) {// 外置键盘
                isSystemKeyboard = true;
            } else {
                isSystemKeyboard = false;
                currKeyboard = keyboardMode;
            }
        }
        if (isSystemKeyboard) {
            // 第三方键盘
            if (currKeyboard == 18) {
                updateTextStyles(INPUT_THIRD_KEYBOARD, 1);
            } else {
                updateTextStyles(INPUT_THIRD_KEYBOARD, 0);
            }

        } else {
            // 内置键盘
            if (currKeyboard == 18) {
                updateTextStyles(INPUT_THS_LETTER, 1);
            } else {
                updateTextStyles(INPUT_THS_NUM, 0);
            }

        }
        // Theme 0 uses the plain arrow, and every other theme uses the night arrow.
        if (ThemeManager.getCurrentTheme() == 0) {
            closeImage.setImageResource(com.evtanix.plat.android.R.drawable.account_icon_arrowdown);
        } else {
            closeImage.setImageResource(com.evtanix.plat.android.R.drawable.account_icon_arrowdown_night);
        }
    }

    /**
     * @param model 当前键盘模式
     */
    public void changeTitleSizeAndColor(int model) {
        // Modes 7 and 17 enlarge and highlight the number label; modes 6 and 18 do the same for
        // the letter label. Other values change nothing, and only these two labels are touched.
        switch (model) {
        case 7:
        case 17:// 数字状态
            numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
            letterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
            numberText.setTextColor(getResources().getColor(com.evtanix.plat.android.R.color.input_hit_key_mode));
            letterText.setTextColor(ThemeManager.getColor(getContext(),
                com.evtanix.plat.android.R.color.input_key_label_color));
            break;
        case 6:
        case 18:// 字母状态
            numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
            letterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
            numberText.setTextColor(ThemeManager.getColor(getContext(),
                com.evtanix.plat.android.R.color.input_key_label_color));
            letterText.setTextColor(getResources().getColor(com.evtanix.plat.android.R.color.input_hit_key_mode));
            break;
        default:
            break;
        }
    }

    /**
     * 处理切换第三方键盘事件
     */
    public void handleInputChinese() {
        // Acts only outside mode 16, where the built-in keyboard is hidden before
        // switchToChinese(true); in mode 16 a click does nothing. Callers other than onClick must
        // make sure the keyboard is set.
        if (softKeyboard.getInputMode() != 16) {
            softKeyboard.hide();
            softKeyboard.switchToChinese(true);

        }
    }

    /**
     * 处理关闭键盘事件
     */
    public void handleInputClose() {
        // Mode 16 closes the system input of the stored EditText, and every other mode hides the
        // built-in keyboard.
        if (softKeyboard.getInputMode() != 16) {
            softKeyboard.hide();
        } else {
            KeyBoardUtils.setSoftInputVisible(editText, false);
        }
    }

    /**
     * 处理切换内置键盘事件
     */
    public void handleInputThs() {
        // Each call reads the mode afresh and moves one step: 17 and 18 swap, 7 goes to 6, and 6
        // goes to 17. Any mode not listed here is left alone.
        if (softKeyboard.getInputMode() == 17) {
            softKeyboard.setInputMode(18);
        } else if (softKeyboard.getInputMode() == 18) {
            softKeyboard.setInputMode(17);
        } else if (softKeyboard.getInputMode() == 7) {
            softKeyboard.setInputMode(6);
        } else if (softKeyboard.getInputMode() == 6) {
            softKeyboard.setInputMode(17);
        } else if (softKeyboard.getInputMode() == 16) {
            // In mode 16 the system input is closed first, and showInput runs on the UI thread 200
            // ms later. The keyboard reference is read when the runnable runs, not when it is
            // posted.
            KeyBoardUtils.setSoftInputVisible(editText, false);
            postDelayed(new Runnable() {
                public void run() {
                    softKeyboard.showInput();
                }
            }, SWITCH_SOFTBOARD_DELAY_TIME);

        }
    }

    @Override
    public void onAttachedToWindow() {
        // Theme and label styles are refreshed on every attach, using the mode at that moment.
        super.onAttachedToWindow();
        updateTheme();
    }

    @Override
    public void onClick(View v) {
        // Without a keyboard every click is logged and dropped.
        if (softKeyboard == null) {
            AmLog.logError("HexinSoftkeyBoard", "ImeBar mSoftKeyboard is null !");
            return;
        }
        int id = v.getId();
        if (id == com.evtanix.plat.android.R.id.input_ths) {
            handleInputThs();
        } else if (id == com.evtanix.plat.android.R.id.input_chinese) {
            handleInputChinese();
        } else if (id == com.evtanix.plat.android.R.id.input_close) {
            handleInputClose();
        }

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // This must happen before any attach, since updateTheme uses the views found here.
        bindViews();
    }

    /**
     * 设置第三方的edittext
     * 
     * @param editText 第三方的输入框
     */
    public void setEditText(EditText editText) {
        // The EditText is used only when the keyboard reports mode 16.
        this.editText = editText;
    }

    /**
     * 设置内置键盘
     * 
     * @param softKeyboard 内置键盘
     */
    public void setSoftKeyboard(HexinKeyboard softKeyboard) {
        // Its mode drives every handler and overrides the saved preferences in updateTheme.
        this.softKeyboard = softKeyboard;
    }

}
