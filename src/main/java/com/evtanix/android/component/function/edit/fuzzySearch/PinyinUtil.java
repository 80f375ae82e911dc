package com.evtanix.android.component.function.edit.fuzzySearch;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Pinyin of text, by the platform's Han-to-Latin transliterator.
 */
public class PinyinUtil {

    private static Transliterator transliterator;

    private static synchronized Transliterator getTransliterator() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator;
    }

    /**
     * One entry per character of text: the lower-case pinyin of a Chinese character, the
     * lower-case character itself otherwise. Empty for null text.
     */
    public static List<String> getPinYinList(String text) {
        List<String> list = new ArrayList<>();
        if (text == null) {
            return list;
        }
        for (int i = 0; i < text.length(); i++) {
            String c = String.valueOf(text.charAt(i));
            list.add(getTransliterator().transliterate(c).trim().toLowerCase(Locale.ROOT));
        }
        return list;
    }
}
