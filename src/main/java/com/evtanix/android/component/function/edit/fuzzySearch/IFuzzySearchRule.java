package com.evtanix.android.component.function.edit.fuzzySearch;

import java.util.List;

/**
 * Decides whether a search key matches an item.
 */
public interface IFuzzySearchRule {

    /**
     * @return the index in sourceKey where a match of key.length() characters starts, or -1
     */
    int accept(CharSequence key, String sourceKey, List<String> fuzzyKey);
}
