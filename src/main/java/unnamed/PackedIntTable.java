/*
 * Parses a text resource path into rows of integers and appends each row to a DataSeries. The path
 * is split into rows by the separator configured under "100", and each row into values by the one
 * under "102". The first row is flagged false in flags2 and every later row true.
 */
package unnamed;

import com.evtanix.util.HexinUtils;

import java.util.Arrays;

public class PackedIntTable extends TextResource {

    private int count = 0;
    private DataSeries table;
    private boolean[] flags2;

    public PackedIntTable(int priority) {
        super(priority);
    }

    @Override
    public int getPriority() {
        // Reports the number of rows added across all setPath calls, not the priority passed to
        // the constructor.
        return count;
    }

    @Override
    public void setPath(String path) {
        super.setPath(path);
        if (path == null || path.length() == 0) {
            return;
        }
        ConfigFileManager manager = SessionController.getInstance().getManager();
        String listSeparator = manager.getString("100");
        String itemSeparator = manager.getString("102");
        String[] lists = HexinUtils.split(path, listSeparator);
        if (lists == null || lists.length == 0) {
            return;
        }
        // Arrays are sized from the first non-empty path; flags2 grows when a later call has more
        // rows than the first.
        if (table == null) {
            table = new DataSeries(lists.length);
            flags2 = new boolean[lists.length];
        }
        if (flags2.length < lists.length) {
            flags2 = Arrays.copyOf(flags2, lists.length);
        }
        int count_temp = lists.length;
        for (int i = 0; i < count_temp; i++) {
            String[] items = HexinUtils.split(lists[i], itemSeparator);
            // A row that cannot be split is skipped and does not raise the count.
            if (items == null) {
                continue;
            }
            if (i == 0) {
                flags2[0] = false;
            } else {
                flags2[i] = true;
            }
            int[] values = new int[items.length];
            for (int j = 0; j < items.length; j++) {
                // A non-numeric item makes parseInt throw, and the earlier rows of this call stay
                // added.
                values[j] = Integer.parseInt(items[j]);
            }
            table.addValues(values);
            count++;
        }
    }
}
