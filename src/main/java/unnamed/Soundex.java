/*
 * Turns a name into a digit string so that German spellings which sound alike map to the same
 * code. The text is upper-cased with the German locale and umlauts are folded. A CodeReader then
 * walks the letters while a CodeWriter collects digits chosen from the current, previous and next
 * letter. The writer drops separators, repeated digits and any '0' after the first position, so
 * sameSound just compares codes. For example, "Müller" becomes MULLER, which gives 6,0,5,5,0,7 and
 * is stored as "657".
 */
package unnamed;

import com.evtanix.commons.codec.EncoderException;

import java.util.Locale;

public class Soundex implements Encoder {
    private static final char SEPARATOR = '-';

    /**
     * Letters coded '0'. J and Y are treated as vowels here.
     */
    private static final char[] VOWELS = {'A', 'E', 'I', 'J', 'O', 'U',
        'Y' };

    private static final char[] SIBILANTS = {'C', 'S', 'Z' };

    private static final char[] LABIALS = {'F', 'P', 'V', 'W' };

    private static final char[] GUTTURALS = {'G', 'K', 'Q' };

    /**
     * If the previous letter is one of these, X is not coded "48" and falls through to the DTX
     * rule, which gives '8'.
     */
    private static final char[] CK_Q = {'C', 'K', 'Q' };

    /**
     * Next letters that make a C at the start of the code a '4' rather than an '8'.
     */
    private static final char[] CHS_FIRST = {'A', 'H', 'K', 'L', 'O',
        'Q', 'R', 'U', 'X' };

    private static final char[] SZ = {'S', 'Z' };

    /**
     * For a C that is not first, these next letters give '4' unless the previous letter was S or
     * Z.
     */
    private static final char[] CHS_AFTER = {'A', 'H', 'K', 'O', 'Q',
        'U', 'X' };

    private static final char[] DTX = {'D', 'T', 'X' };

    private static boolean contains(char[] a, char b) {
        for (char c: a) {
            if (c == b) {
                return true;
            }
        }

        return false;
    }

    private char[] normalizeUmlauts(String s)
    {
        // Java's toUpperCase already turns ß into "SS", so only Ä, Ö and Ü need folding below.
        char[] arr = s.toUpperCase(Locale.GERMAN).toCharArray();

        for (int i = 0; i < arr.length; i++) {
            switch (arr[i]) {
            case 'Ä':
                arr[i] = 'A';
                break;
            case 'Ö':
                arr[i] = 'O';
                break;
            case 'Ü':
                arr[i] = 'U';
                break;
            default:
                break;
            }
        }

        return arr;
    }

    @Override
    public String encode(String s) {
        return soundex(s);
    }

    @Override
    public Object encode(Object obj) throws EncoderException {
        if (!(obj instanceof String)) {
            throw new EncoderException("This method's parameter was expected to be of the type " + String.class.getName() +
                    ". But actually it was of the type " +
                    obj.getClass().getName() + ".");
        }

        return encode((String) obj);
    }

    public String soundex(String s) {
        if (s == null) {
            return null;
        }

        CodeReader r = new CodeReader(normalizeUmlauts(s));
        // Twice the input length covers the worst case, where every letter is an X that writes two
        // digits.
        CodeWriter w = new CodeWriter(r.length() * 2);
        char last = SEPARATOR;

        while (r.length() > 0) {
            char curr = r.read();
            // At the end, the separator stands in as the next letter, and it matches none of the
            // tables.
            char next = (r.length() > 0) ? r.peek() : SEPARATOR;

            // Non-letters are skipped before last is updated, so the rules that look at the
            // previous letter see the last real letter.
            if ((curr < 'A') || (curr > 'Z')) {
                continue;
            }

            if (contains(VOWELS, curr)) {
                w.write('0');
            }
            else if ((curr == 'B')
                || ((curr == 'P') && (next != 'H'))) {
                w.write('1');
            }
            else if (((curr == 'D') || (curr == 'T'))
                && !contains(SIBILANTS, next)) {
                w.write('2');
            }
            else if (contains(LABIALS, curr)) {
                w.write('3');
            }
            else if (contains(GUTTURALS, curr)) {
                w.write('4');
            }
            else if ((curr == 'X') && !contains(CK_Q, last)) {
                w.write('4');
                w.write('8');
            }
            else if ((curr == 'S') || (curr == 'Z')) {
                w.write('8');
            }
            else if (curr == 'C') {
                // This tests the output length, not the input position. Any C that comes before
                // the first stored digit, for instance after a leading H, counts as initial.
                if (w.length() == 0) {
                    if (contains(CHS_FIRST, next)) {
                        w.write('4');
                    }
                    else {
                        w.write('8');
                    }
                }
                else if (contains(SZ, last)
                    || !contains(CHS_AFTER, next)) {
                    w.write('8');
                }
                else {
                    w.write('4');
                }
            }
            else if (contains(DTX, curr)) {
                w.write('8');
            }
            else if (curr == 'R') {
                w.write('7');
            }
            else if (curr == 'L') {
                w.write('5');
            }
            else if ((curr == 'M') || (curr == 'N')) {
                w.write('6');
            }
            else if (curr == 'H') {
                // The separator is never stored, but it resets the writer's lastChar, so equal
                // digits on both sides of an H are both kept. For example, "NHN" gives "66".
                w.write(SEPARATOR);
            }

            // Tracks the previous letter for the X and C rules.
            last = curr;
        }

        return w.toString();
    }

    public boolean sameSound(String s1, String s2) {
        // soundex returns null for null input, so a null s1 throws NullPointerException, while a
        // null s2 with a non-null s1 gives false.
        return this.soundex(s1).equals(soundex(s2));
    }

    /**
     * Consumes from the front: count is the number of characters left unread, and position() is
     * the index of the next one.
     */
    public class CodeReader extends CodeBuffer {
        public char peek() {
            // On an exhausted reader this indexes past the end. soundex only calls it after
            // checking that length() > 0.
            return data[position()];
        }

        public int position() {
            return data.length - count;
        }

        public CodeReader(char[] data) {
            super(data);
        }

        public char read() {
            char c = peek();
            count--;

            return c;
        }

        /**
         * Offsets here are relative to the unread part, not to the start of data.
         */
        @Override public char[] copyRange(int start, int length) {
            char[] r = new char[length];
            System.arraycopy(data, data.length - count + start, r, 0, length);

            return r;
        }
    }

    public class CodeWriter extends CodeBuffer {
        /**
         * '/' equals no code character, so the first non-separator code is never dropped as a
         * repeat.
         */
        private char lastChar = '/';

        public CodeWriter(int maxLength) {
            super(maxLength);
        }

        public void write(char c) {
            // 跳过分隔符和重复的代码，'0'只保留在开头
            if ((c != SEPARATOR) && (lastChar != c)
                    && ((c != '0') || (count == 0))) {
                data[count++] = c;
            }

            // Updated even when c was dropped, so a vowel between equal digits lets the second one
            // be stored. For example, "LAL" gives 5, a dropped 0, then 5, so the code is "55".
            lastChar = c;
        }

        /**
         * The second argument is used as a length, and toString passes count, so this returns the
         * written prefix.
         */
        @Override public char[] copyRange(int start, int end) {
            char[] r = new char[end];
            System.arraycopy(data, start, r, 0, end);

            return r;
        }
    }

    /**
     * Shared storage whose count means different things: the characters still unread in a
     * CodeReader, and the characters written in a CodeWriter.
     */
    public abstract class CodeBuffer {
        public int count = 0;
        public final char[] data;

        public CodeBuffer(char[] data) {
            this.data = data;
            this.count = data.length;
        }

        public CodeBuffer(int maxLength) {
            data = new char[maxLength];
            count = 0;
        }

        public int length() {
            return count;
        }

        @Override public String toString() {
            return new String(copyRange(0, count));
        }

        public abstract char[] copyRange(int start, int end);
    }

}
