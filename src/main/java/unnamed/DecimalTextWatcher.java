/*
 * Trims the text of an EditText after every edit. The part before the first point keeps at most
 * integerDigits characters, and the part after it at most fractionDigits. The trimmed text is
 * written back with the cursor at its end.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a decimal amount in an edit box within an integer digit limit and a fraction digit limit,
 * e.g. (14, 2): typing past either limit drops the extra digits, so "123.456" becomes "123.45".
 */
public class DecimalTextWatcher implements TextWatcher {
    private final EditText editText;
    private final int integerDigits;
    private final int fractionDigits;

    public DecimalTextWatcher(EditText editText, int integerDigits, int fractionDigits) {
        this.editText = editText;
        this.integerDigits = integerDigits;
        this.fractionDigits = fractionDigits;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        int point = text.indexOf('.');
        String integerPart = point < 0 ? text : text.substring(0, point);
        // null marks text with no point, so "12" stays "12" while "12." keeps its point with an
        // empty fraction.
        String fractionPart = point < 0 ? null : text.substring(point + 1);
        if (integerPart.length() > integerDigits) {
            integerPart = integerPart.substring(0, integerDigits);
        }
        if (fractionPart != null && fractionPart.length() > fractionDigits) {
            fractionPart = fractionPart.substring(0, fractionDigits);
        }
        String limited = fractionPart == null ? integerPart : integerPart + "." + fractionPart;
        // If this watcher is attached to editText, the setText below re-enters it; that second
        // pass finds nothing to trim and stops here.
        if (!limited.equals(text)) {
            editText.setText(limited);
            editText.setSelection(limited.length());
        }
    }
}
