package unnamed;

/**
 * Suitability (适当性) checks of the trade pages.
 */
public class AppropriateManager {

    /**
     * What a suitability confirm shows: the text ("a|tip|b" carries a tip), the agreements to
     * read (titles with their flags, in the same order) and whether the box starts checked.
     */
    public static class ConfirmData {
        public String content;
        private String[] protocolFlags;
        private String[] protocolTitles;
        private boolean defaultChecked;

        public ConfirmData(String content, String[] protocolFlags, String[] protocolTitles, boolean defaultChecked) {
            this.content = content;
            this.protocolFlags = protocolFlags;
            this.protocolTitles = protocolTitles;
            this.defaultChecked = defaultChecked;
        }

        public String[] getProtocolFlags() {
            return protocolFlags;
        }

        public String[] getProtocolTitles() {
            return protocolTitles;
        }

        public boolean isDefaultChecked() {
            return defaultChecked;
        }
    }
}
