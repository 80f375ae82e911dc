package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 价格输入过滤：小数点后最多保留 maxDecimalLength 位
 */
public class PriceInputFilter implements InputFilter {

    private int maxDecimalLength = 2;

    public PriceInputFilter setMaxDecimalLength(int maxDecimalLength) {
        this.maxDecimalLength = maxDecimalLength;
        return this;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        int dot = result.indexOf('.');
        if (dot >= 0 && result.length() - dot - 1 > maxDecimalLength) {
            return "";
        }
        return null;
    }
}
