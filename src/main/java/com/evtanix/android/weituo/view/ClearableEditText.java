/*
 * Composite input: a RelativeLayout holding an EditText built in code from the layout's own
 * attributes, a clear button on its right, and an overlay TextView used for a scale animation in
 * setText. An internal watcher shows the clear button only while the field is focused and
 * non-empty, and it forwards every text event to an optional external TextWatcher. The constructor
 * builds the button and the edit text; onFinishInflate adds the overlay last, so it is drawn above
 * them.
 */
package com.evtanix.android.weituo.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * 输入框自带一个可以清空内容的按钮
 */
public class ClearableEditText extends RelativeLayout implements View.OnClickListener {

    /**
     * The namespace and attribute name are used to read layout_height from the XML attributes for
     * the inner EditText.
     */
    private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";
    /**
     * Animation length in milliseconds.
     */
    private static final int ANIM_DURATION = 200;
    private static final String HEIGHT_ATTR = "layout_height";
    private ImageView clearButton;
    private EditText editText;

    private Animation animation;
    private TextWatcher textWatcher;
    /**
     * Off by default; setText animates only when this is true.
     */
    private boolean runAnimator = false;
    private TextView animTextView;

    /**
     * This is the only constructor, and initViews calls configAttrs directly, so attrs must not be
     * null.
     */
    public ClearableEditText(Context context, AttributeSet configAttrs) {
        super(context, configAttrs);
        initViews(context, configAttrs);
    }

    /**
     * 获取编辑框
     */

    public EditText getEditText() {
        return editText;
    }

    /**
     * 获取编辑框中的内容
     */

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * 点击叉号清空内容
     */

    @Override
    public void onClick(View v) {
        // Clearing the text fires the internal watcher, which hides the button because the text is
        // now empty; the external watcher sees the change too.
        if (v == clearButton) {
            editText.setText("");
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Added after the inflated children, so the overlay is drawn on top. Its padding is copied
        // from the edit text so the animated text lines up with the real text.
        addView(animTextView);
        animTextView.setText("");
        RelativeLayout.LayoutParams animationTvParam = (LayoutParams) animTextView.getLayoutParams();
        animationTvParam.width = LayoutParams.WRAP_CONTENT;
        animTextView.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(), editText.getPaddingRight(), editText.getPaddingBottom());
        animTextView.setLayoutParams(animationTvParam);
    }

    /**
     * Only drops the external watcher; the internal one stays attached, so the clear button keeps
     * updating.
     */
    public void removeTextWatcher() {
        textWatcher = null;
    }

    /**
     * 请求焦点
     */

    public void requestEditTextFocus() {
        // Focus is cleared first so that requestFocus acts as a fresh focus change, and focusable
        // is restored in case setEditTextFocusable turned it off.
        if (editText != null) {
            editText.clearFocus();
            editText.setFocusable(true);
            editText.requestFocus();
        }
    }

    public void setAnimTextViewVisible(int visible) {
        if (null != animTextView) {
            animTextView.setVisibility(visible);
        }
    }

    /**
     * 设置叉号图片
     */

    public void setClearDrawable(int resId) {
        clearButton.setImageResource(resId);
    }

    public void setClearDrawableRightMargin(int rightMargin) {
        if (null != clearButton) {
            RelativeLayout.LayoutParams clearBtnParam = (LayoutParams) clearButton.getLayoutParams();
            clearBtnParam.rightMargin = rightMargin;
            clearButton.setLayoutParams(clearBtnParam);
        }
    }

    /**
     * 设置叉号是否可见
     */

    public void setDeleteViewVisible(int visibility) {
        clearButton.setVisibility(visibility);
    }

    /**
     * Turning focus off also disables the field, so it cannot be edited at all.
     */
    public void setEditTextFocusable(boolean focusable) {
        editText.setFocusable(focusable);
        editText.setFocusableInTouchMode(focusable);
        editText.setEnabled(focusable);
    }

    /**
     * 设置编辑框左边距
     */

    public void setEditTextLeftMargin(int leftMargin) {
        if (null != editText) {
            RelativeLayout.LayoutParams clearBtnParam = (LayoutParams) editText.getLayoutParams();
            clearBtnParam.leftMargin = leftMargin;
            editText.setLayoutParams(clearBtnParam);
        }
    }

    public void setHintTextColor(int color) {
        editText.setHintTextColor(color);
    }

    public void setImeActionLabel(CharSequence label, int actionId) {
        editText.setImeActionLabel(label, actionId);
    }

    public void setImeOptions(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    public void setRunAnimator(boolean run) {
        this.runAnimator = run;
    }

    public void setSelection() {
        // Puts the caret after the last character.
        editText.setSelection(editText.getText().toString().length());
    }

    /**
     * The edit text is always updated; the animation runs only for non-empty text while
     * runAnimator is on. While it runs, the overlay shows the text and the edit text turns
     * transparent; at the end the edit text takes the overlay's colors and the overlay hides. The
     * animation is loaded once and reused, and its listener is replaced on each call.
     */
    public void setText(CharSequence text) {
        editText.setText(text);
        if (text == null || TextUtils.isEmpty(text.toString()) || !runAnimator)
            return;
        animTextView.setText(text);
        if (animation == null) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.font_weituo_zhuanzhang_scale);
        }
        animTextView.setBackgroundColor(getResources().getColor(R.color.transparent));
        animation.setDuration(ANIM_DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {

                // The real color is restored from the overlay, which is why setTextColor keeps
                // both views in sync; without that call the edit text ends with the overlay's
                // default colors.
                editText.setTextColor(animTextView.getTextColors());
                animTextView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                animTextView.setVisibility(View.VISIBLE);
                editText.setTextColor(getResources().getColor(R.color.transparent));
            }
        });
        animTextView.startAnimation(animation);
    }

    /**
     * Both views are set so that the color restored after an animation matches this one.
     */
    public void setTextColor(int color) {
        editText.setTextColor(color);
        animTextView.setTextColor(color);
    }

    public void setTextWatcher(TextWatcher tw) {
        this.textWatcher = tw;
    }

    public void clearEditTextBackground() {
        if (editText != null) {
            editText.setBackground(null);
        }
    }

    /**
     * The clear button is added first and given an id so that the edit text's LEFT_OF rule can
     * refer to it. It starts INVISIBLE until the first text change decides its state.
     */
    private void initViews(Context context, AttributeSet configAttrs) {
        clearButton = new ImageView(context);
        clearButton.setId(R.id.clearable_edittext_btn_clear);
        clearButton.setVisibility(View.INVISIBLE);
        addView(clearButton);
        // addView without params gives default RelativeLayout params, which are cast here and then
        // adjusted.
        RelativeLayout.LayoutParams clearBtnParam = (LayoutParams) clearButton.getLayoutParams();
        clearBtnParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        clearBtnParam.width = LayoutParams.WRAP_CONTENT;
        clearBtnParam.height = LayoutParams.WRAP_CONTENT;
        clearBtnParam.addRule(RelativeLayout.CENTER_VERTICAL);
        clearButton.setLayoutParams(clearBtnParam);
        clearButton.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.clearable_edittext_delete));
        clearButton.setOnClickListener(this);
        // Built with the same AttributeSet, so the XML attributes apply to the inner EditText.
        editText = new EditText(context, configAttrs);
        addView(editText);
        RelativeLayout.LayoutParams etParam = (LayoutParams) editText.getLayoutParams();
        etParam.width = LayoutParams.MATCH_PARENT;
        // Falls back to WRAP_CONTENT when layout_height is not in the attributes.
        int height = configAttrs.getAttributeIntValue(ANDROID_NAMESPACE, HEIGHT_ATTR, LayoutParams.WRAP_CONTENT);
        etParam.height = height;
        etParam.addRule(RelativeLayout.LEFT_OF, clearButton.getId());
        editText.setLayoutParams(etParam);
        editText.addTextChangedListener(new TextWatcher() {
            // 使用这个代理方法来实现监听
            @Override
            public void afterTextChanged(Editable s) {
                // 首先确认是否在编辑状态，其次确认是否能为空
                boolean visible = editText.isFocused() && !TextUtils.isEmpty(s);
                // Once text changes, the hidden state uses GONE instead of the initial INVISIBLE.
                clearButton.setVisibility(visible ? View.VISIBLE : View.GONE);
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
            }
        });

        // The overlay has no id and a transparent background. It copies the edit text's size in
        // pixels so its text starts at the same size as the real text.
        animTextView = new TextView(context);
        animTextView.setId(View.NO_ID);
        int transparentColor = getResources().getColor(R.color.transparent);
        animTextView.setBackgroundColor(transparentColor);
        animTextView.setVisibility(View.INVISIBLE);
        animTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.getTextSize());
    }
}
