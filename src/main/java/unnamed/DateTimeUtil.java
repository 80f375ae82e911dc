package unnamed;

/**
 * Deal times as the trade server sends them ("93015", "093015" or "09:30:15") made into
 * "HH:mm:ss", so that they sort by time as text.
 */
public class DateTimeUtil {

    private DateTimeUtil() {
    }

    public static String format(String time) {
        if (time == null) {
            return null;
        }
        String digits = time.trim().replace(":", "");
        if (digits.length() == 5) {
            digits = "0" + digits;
        }
        if (digits.length() != 6 || !digits.matches("\\d{6}")) {
            return time.trim();
        }
        return digits.substring(0, 2) + ":" + digits.substring(2, 4) + ":" + digits.substring(4, 6);
    }
}
