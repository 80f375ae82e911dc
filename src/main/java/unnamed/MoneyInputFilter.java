/*
 * Limits input to unsigned decimals with at most decimalPlaces digits after the point, 2 by
 * default. filter first lets DigitsKeyListener strip disallowed characters, then returns "" to
 * reject an insertion or the text to accept it.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

/**
 * 小数输入过滤器
 */
public class MoneyInputFilter extends DigitsKeyListener {
    private static final String TAG = "MoneyValueFilter";
    private int decimalPlaces = 2;

    public MoneyInputFilter() {
        super(false, true);
    }

    public MoneyInputFilter setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
        return this;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                               int dend) {
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);

        if (out != null) {
            source = out;
            start = 0;
            end = out.length();
        }

        int len = end - start;

        if (len == 0) {
            return source;
        }

        if (source.toString().equals(".") && dstart == 0)
            return "0.";

        // This blocks leading zeros such as "05": after a lone "0", only a point gets in.
        if (!source.toString().equals(".") && dest.toString().equals("0")) {
            return "";
        }

        int dlen = dest.length();

        for (int i = 0; i < dstart; i++) {
            if (dest.charAt(i) == '.') {
                // With a limit of 2 and dest "3.1", typing "5" at the end counts 3-2+1 = 2
                // fractional digits and passes. Typing "56" counts 3 and is rejected.
                return (dlen - (i + 1) + len > decimalPlaces) ? ("")
                        : (new SpannableStringBuilder(source, start, end));
            }
        }

        for (int i = start; i < end; ++i) {
            if (source.charAt(i) == '.') {
                if ((dlen - dend) + (end - (i + 1)) > decimalPlaces) {
                    return "";
                } else {
                    break;
                }
            }
        }
        return new SpannableStringBuilder(source, start, end);
    }

}
