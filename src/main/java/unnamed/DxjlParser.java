package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the text of a short-term alert reply: the result code on the first line, then one alert a line,
 * "hhmm|code|name|market|kind|move". Lines of another shape are skipped.
 */
public class DxjlParser {

    public static DxjlResult parse(String text) {
        String[] lines = text.split("\r?\n");
        List<DxjlItem> items = new ArrayList<DxjlItem>();
        for (int i = 1; i < lines.length; i++) {
            String[] part = lines[i].split("\\|");
            if (part.length == 6 && part[4].matches("\\d+")) {
                items.add(new DxjlItem(part[0], part[1], part[2], part[3], Integer.parseInt(part[4]), part[5]));
            }
        }
        return new DxjlResult(lines[0].trim(), items);
    }
}
