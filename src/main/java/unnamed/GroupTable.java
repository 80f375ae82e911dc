/*
 * Groups table rows by a date column into DateGroup buckets and serves them as sections and rows
 * of a two-sided list. Callers set cells, sortValues and columnIds, then call load. load clears
 * groups, turns each row into column-id maps in collectRows, buckets them by date and side in
 * fillGroups, and orders the dates by ascending day count in sortGroupKeys. sortGroupKeys fills
 * both order and sortedKeys. After that, getChildCount, getLeftItem and getRightItem take a
 * section index into order and a row index into each side's items sorted by value.
 */
package unnamed;

import com.evtanix.util.HexinUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class GroupTable {
    /**
     * 提供自定义的字段
     */
    public class CellData {
        public String value;
        public HashMap<Integer, String> leftTexts;
        public HashMap<Integer, Integer> leftNumbers;
        public HashMap<Integer, String> rightTexts;
        public HashMap<Integer, Integer> rightNumbers;
    }

    public class DateGroup {
        public String date;
        public int dayCount;
        private HashMap<String, CellData> leftItems = new HashMap<>();
        private HashMap<String, CellData> rightItems = new HashMap<>();

        /**
         * Parses the yyyyMMdd date into year and two-digit month, then appends the day count in
         * parentheses. If the date does not parse, the stack trace is printed and the title is
         * only the part from " (" onward, for example " (30天)".
         */
        public String getTitle() {

            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);

            String dateString;
            try {
                dateString = format1.format(format.parse(this.date));
            } catch (ParseException e) {
                e.printStackTrace();
                dateString = "";
            }

            return dateString + " (" + this.dayCount + "天)";
        }

        public HashMap<String, CellData> getLeftItems() {
            return leftItems;
        }

        public HashMap<String, CellData> getRightItems() {
            return rightItems;
        }

        public void setLeftItems(HashMap<String, CellData> leftItems) {
            this.leftItems = leftItems;
        }

        public void setRightItems(HashMap<String, CellData> rightItems) {
            this.rightItems = rightItems;
        }
    }


    /**
     * Keyed by the raw date string of each row; load clears it, so it only reflects the latest
     * load.
     */
    public HashMap<String, DateGroup> groups = new HashMap<>();
    private RollerShaftData dataSource;
    private String[][] cells;
    private int[][] sortValues;
    private int[] columnIds;

    /**
     * order and the list returned by sortGroupKeys are filled at the same index on every step, so
     * order.get(i) is the date whose title is at index i of sortedKeys.
     */
    private ArrayList<String> order = new ArrayList<>();
    private ArrayList<String> sortedKeys = new ArrayList<>();


    /**
     * Keeps only the items whose value passes HexinUtils.isNumerical and insertion-sorts their
     * keys with String.compareTo on those values. The order is by text, not by magnitude: values
     * "9", "10" and "2" come out as "10", "2", "9". An item equal to one already placed goes after
     * it, but because the input is a HashMap, equal items have no defined order.
     */
    private ArrayList<String> sortNumericKeys(HashMap<String, CellData> items) {
        ArrayList<String> result = new ArrayList<>();
        for (String key : items.keySet()) {
            CellData value = items.get(key);
            if (HexinUtils.isNumerical(value.value)) {
                int count = result.size();
                if (count > 0) {
                    int i = 0;
                    for (i = 0; i < count; i++) {
                        CellData left1 = items.get(key);
                        String left1Name = left1.value;
                        CellData left2 = items.get(result.get(i));
                        String left2Name = left2.value;
                        int compareResult = left1Name.compareTo(left2Name);
                        if (compareResult < 0) {
                            break;
                        }
                    }
                    result.add(i, key);
                } else {
                    result.add(key);
                }
            }
        }
        return result;
    }

    public class RowLabelProvider {

        public ArrayList<String> getLabels(int row) {
            return null;
        }
    }

    /**
     * Builds one text map and one integer map per row, both keyed by columnIds[j]. Nothing is
     * added unless both arrays exist and have the same row count. A row whose cell count differs
     * from columnIds.length is skipped, and sortValues[i] must hold at least as many entries as
     * cells[i].
     */
    private void collectRows(
            ArrayList<HashMap<Integer, String>> allCells,
            ArrayList<HashMap<Integer, Integer>> allValues) {

        if (cells == null || sortValues == null) {
            return;
        }
        if (cells.length != sortValues.length) {
            return;
        }

        int rowCount = cells.length;

        for (int i = 0; i < rowCount; i++) {
            int cellCount = cells[i].length;
            if (columnIds == null || columnIds.length != cellCount) {
                continue;
            }

            HashMap<Integer, String> cellMap = new HashMap<>();
            HashMap<Integer, Integer> sortMap = new HashMap<>();

            for (int j = 0; j < cellCount; j++) {
                cellMap.put(columnIds[j], cells[i][j]);
                sortMap.put(columnIds[j], sortValues[i][j]);
            }

            allCells.add(cellMap);
            allValues.add(sortMap);

        }

    }

    /**
     * Rows with a null, empty or "--" value in column 284 are dropped. A date's bucket is created
     * from the first of its rows whose column 36012 passes HexinUtils.isDigital; that text becomes
     * dayCount, and later rows with the same date reuse the bucket without checking again. Within
     * a side, entries are keyed by column 4, so a repeated name replaces the earlier row.
     */
    private void fillGroups(ArrayList<HashMap<Integer, String>> allCells, ArrayList<HashMap<Integer, Integer>> allValues) {
        int cellCount = allCells.size();
        if (cellCount <= 0) {
            return;
        }

        for (int i = 0; i < cellCount; i++) {
            HashMap<Integer, String> cellMap = allCells.get(i);
            HashMap<Integer, Integer> valueMap = allValues.get(i);
            String date = cellMap.get(284);
            if(date == null || "".equals(date) || "--".equals(date)){
                continue;
            }
            DateGroup group = groups.get(date);
            if (group == null) {

                String daysStr = cellMap.get(36012);
                if (!HexinUtils.isDigital(daysStr)) {
                    continue;
                }

                group = new DateGroup();
                group.date = date;
                group.dayCount = Integer.valueOf(daysStr);
                groups.put(date, group);
            }
            String value = cellMap.get(280);
            String name = cellMap.get(4);
            String direction = cellMap.get(148);
            // Direction "P" puts the row under the right items with only leftTexts and leftNumbers
            // set. Any other direction, null included, puts it under the left items with only
            // rightTexts and rightNumbers set. Which pair of fields is filled therefore follows
            // the direction, not the name of the map that holds the entry.
            if ("P".equals(direction)) {
                CellData leftValue = new CellData();
                leftValue.value = value;
                leftValue.leftTexts = cellMap;
                leftValue.leftNumbers = valueMap;
                group.getRightItems().put(name, leftValue);
            } else {
                CellData rightValue = new CellData();
                rightValue.value = value;
                rightValue.rightTexts = cellMap;
                rightValue.rightNumbers = valueMap;
                group.getLeftItems().put(name, rightValue);
            }
        }


    }

    /**
     * Insertion sort by ascending dayCount. The inner loop stops at the first stored count greater
     * than the new one, so equal counts keep their arrival order. Example: buckets of 30, 7 and 90
     * days end up ordered 7, 30, 90 in both order and the returned titles.
     */
    private ArrayList<String> sortGroupKeys() {
        order.clear();
        ArrayList<String> result = new ArrayList<>();
        Iterator<String> keyIterator = groups.keySet().iterator();
        ArrayList<Integer> days = new ArrayList<>();
        while (keyIterator.hasNext()) {
            String date = keyIterator.next();
            int day = groups.get(date).dayCount;
            int count = result.size();
            if (count > 0) {
                int i = 0;
                for (i = 0; i < count; i++) {
                    if (day < days.get(i)) {
                        break;
                    }
                }
                result.add(i, groups.get(date).getTitle());
                days.add(i, day);
                order.add(i, date);
            } else {
                order.add(date);

                result.add(groups.get(date).getTitle());
                days.add(day);
            }
        }
        return result;
    }


    /**
     * 一级节点的子节点数
     */
    public int getChildCount(int section) {
        // A section index beyond the loaded dates counts as an empty section.
        if(order.size() <= section) {
            return 0;
        }
        String date = order.get(section);
        DateGroup group = groups.get(date);
        if (group == null || group.getRightItems() == null || group.getLeftItems() == null) {

            return 0;
        }
        // Each row pairs one left item with one right item by index, so the shorter side sets the
        // count and the extra items on the longer side are not counted.
        return Math.min(group.getLeftItems().size(), group.getRightItems().size());

    }

    public CellData getLeftItem(int section, int row) {
        // section must be below order.size(), because there is no range check here as there is in
        // getChildCount. The keys are also re-sorted on every call, so each lookup runs a full
        // insertion sort over that side of the bucket.
        String date = order.get(section);
        DateGroup group = groups.get(date);
        if (group == null || group.getLeftItems() == null) {

            return null;
        }
        ArrayList<String> sortedLeftKeys = sortNumericKeys(group.getLeftItems());
        if (sortedLeftKeys == null || sortedLeftKeys.size() <= 0) {
            return null;
        }

        return group.getLeftItems().get(sortedLeftKeys.get(row));
    }

    public CellData getRightItem(int section, int row) {
        String date = order.get(section);
        DateGroup group = groups.get(date);
        if (group == null || group.getRightItems() == null) {
            return null;
        }
        ArrayList<String> sortedRightKeys = sortNumericKeys(group.getRightItems());
        // row must be below the number of numerical values on this side; an empty or shorter
        // sorted list makes get throw IndexOutOfBoundsException.
        return group.getRightItems().get(sortedRightKeys.get(row));
    }

    public DateGroup getGroup(String date) {
        return groups.get(date);
    }

    public int getGroupCount() {
        if (groups != null) {
            return groups.size();
        }

        return 0;
    }

    public ArrayList<String> getSortedKeys() {
        return sortedKeys;
    }

    public RollerShaftData getDataSource() {
        return dataSource;
    }

    public ArrayList<String> getOrder() {
        return order;
    }

    /**
     * Requires setCells, setSortValues and setColumnIds to have been called first. If cells or
     * sortValues is missing, collectRows returns at once; if columnIds is missing, every row is
     * skipped. In either case the table ends up with no groups and order is rebuilt as an empty
     * list.
     */
    public void load() {
        ArrayList<HashMap<Integer, String>> allCells = new ArrayList<>();
        ArrayList<HashMap<Integer, Integer>> allValues = new ArrayList<>();

        groups.clear();
        collectRows(allCells, allValues);
        fillGroups(allCells, allValues);
        sortedKeys = sortGroupKeys();
    }

    /******set method****/
    public void setSortValues(int[][] sortValues) {
        this.sortValues = sortValues;
    }

    public void setColumnIds(int[] columnIds) {
        this.columnIds = columnIds;
    }

    public void setDataSource(RollerShaftData dataSource) {
        this.dataSource = dataSource;
    }

    public void setCells(String[][] cells) {
        this.cells = cells;
    }
}
