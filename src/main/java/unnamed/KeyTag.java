package unnamed;

/**
 * Tags set on the views of a key panel: which key a view stands for.
 */
public class KeyTag {

    /** One key: its code, and the name and value it reports (empty when the code says it all). */
    public static class Info {
        public final int keyCode;
        public final String keyName;
        public final String keyValue;

        public Info(int keyCode) {
            this(keyCode, "", "");
        }

        public Info(int keyCode, String keyName, String keyValue) {
            this.keyCode = keyCode;
            this.keyName = keyName;
            this.keyValue = keyValue;
        }
    }
}
