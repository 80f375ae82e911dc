package com.evtanix.android.component.function.edit.fuzzySearch;

import java.util.List;

/**
 * An item a fuzzy search can match: its text, and the pinyin of each character of that text.
 */
public interface IFuzzySearchItem {

    String getSourceKey();

    List<String> getFuzzyKey();
}
