package com.evtanix.android.component.function.edit.fuzzySearch;

import java.util.List;
import java.util.Locale;

/**
 * Matches a function name by its text (ignoring case) or by the first letters of the pinyin of
 * consecutive characters ("zxg" matches the three characters whose pinyin starts z, x, g).
 */
public class FunctionFuzzySearchRule implements IFuzzySearchRule {

    @Override
    public int accept(CharSequence key, String sourceKey, List<String> fuzzyKey) {
        if (key == null || key.length() == 0 || sourceKey == null) {
            return -1;
        }
        String k = key.toString().toLowerCase(Locale.ROOT);
        int index = sourceKey.toLowerCase(Locale.ROOT).indexOf(k);
        if (index > -1) {
            return index;
        }
        if (fuzzyKey == null || fuzzyKey.size() != sourceKey.length()) {
            return -1;
        }
        for (int start = 0; start + k.length() <= fuzzyKey.size(); start++) {
            boolean match = true;
            for (int i = 0; i < k.length(); i++) {
                String pinyin = fuzzyKey.get(start + i);
                if (pinyin == null || pinyin.length() == 0 || pinyin.charAt(0) != k.charAt(i)) {
                    match = false;
                    break;
                }
            }
            if (match) {
                return start;
            }
        }
        return -1;
    }
}
