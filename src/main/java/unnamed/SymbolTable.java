/*
 * Keeps a fixed set of punctuation and symbol characters and exposes them as int code points
 * sorted ascending, built once when the class loads.
 */
package unnamed;

import java.util.Arrays;

public class SymbolTable {
    // 定义符号表
    private static final char[] symbols = {' ', '!', '&', ',', '/', ':', '<', '?', '@', ']', '`', '}', '~', '\u00b1',
            '\u00f7', '\u2018', '\u201c', '\u201d', '\u2026', '\u2032', '\u2197', '\u2198', '\u220f', '\u221e',
            '\u2225', '\u2229', '\u2606', '\u3001', '\u3002', '.', '\u4e2c', '\u4e36', '\u4e3f', '\u4ebb', '\u4ed2',
            '\u5196', '\u51ab', '\u6c35', '\u8fb6', '\ufe41', '\uff01', '\uff0c', '\uff1a', '\uff1c', '\uff1f',
            '\uff3f', '\uffe3'};
    private static final int[] sortedSymbols;

    static {
        int len = symbols.length;
        sortedSymbols = new int[len];
        for (int i = 0; i < len; i++) {
            sortedSymbols[i] = symbols[i];
        }
        // Sorting moves the out-of-order '.' into place and allows a binary search; the getter
        // returns this array itself, not a copy.
        Arrays.sort(sortedSymbols);
    }

    public static int[] getSortedSymbols() {
        return sortedSymbols;
    }
}
