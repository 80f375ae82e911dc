/*
 * An EditText that rejects any edit leaving text that is not a non-negative decimal number. Each
 * constructor installs a DigitWatcher. The watcher records the text before every change; if the
 * new text fails the pattern, it puts the old text back, moves the cursor to its end and shows a
 * toast.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.evtanix.plat.android.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 显示数值的EditText<br>
 * 只允许输入非负数值
 */
public class PositiveDigtalEditText extends EditText {
    public PositiveDigtalEditText(Context context) {
        super(context);
        installWatcher();
    }

    public PositiveDigtalEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        installWatcher();
    }

    private void installWatcher() {
        addTextChangedListener(new DigitWatcher());
    }

    public PositiveDigtalEditText(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        installWatcher();
    }

    public class DigitWatcher implements TextWatcher {
        /** 记录前一个数字 */
        private String previousText = "";

        private DigitWatcher() {
        }

        /**
         * Empty text counts as valid, so the field can be cleared. The pattern needs one or more
         * digits, then an optional dot and more digits: 12, 12. and 3.5 pass, while .5, -1, 1,5
         * and 1.2.3 fail.
         */
        private boolean isValidNumber(final String str) {
            if (TextUtils.isEmpty(str)) {
                return true;
            } else {
                Pattern pattern = Pattern.compile("^\\d+\\.?\\d*$");
                Matcher matcher = pattern.matcher(str);

                if (matcher.find()) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            // Runs before every change, including the one made by the restoring setText below.
            previousText = s.toString();
        }

        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            String curText = s.toString();

            if (!isValidNumber(curText)) {
                // This setText re-enters the watcher. beforeTextChanged records the rejected text,
                // then onTextChanged sees the restored valid text and stores it back into
                // previousText, so the field ends up consistent.
                PositiveDigtalEditText.this.setText(previousText);

                if (!TextUtils.isEmpty(s.toString())) {
                    // previousText now holds the restored text again, so the cursor lands at its
                    // end.
                    PositiveDigtalEditText.this.setSelection(previousText
                            .length());
                }

                Toast.makeText(
                        getContext(),
                        getResources()
                                .getString(R.string.content_illedge),
                        100).show();
            } else {
                if (s != null) {
                    previousText = curText;
                }
            }
        }

        public void afterTextChanged(Editable s) {
        }
    }
}
