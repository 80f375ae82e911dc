package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Caps the text of an edit box at a number of characters: text typed or pasted past the cap is
 * cut off and the cursor put at its end.
 */
public class MaxLengthTextWatcher implements TextWatcher {
    private final EditText editText;
    private final int maxLength;

    public MaxLengthTextWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            editText.setText(s.subSequence(0, maxLength));
            editText.setSelection(maxLength);
        }
    }
}
