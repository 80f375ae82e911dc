/*
 * Turns one delimited string into a list of SeriesItem records that callers look up by position.
 * loadData fetches three separators from the session's ConfigFileManager under keys "100", "101"
 * and "102" and splits the input into records with the first. It hands each record to parseRecord,
 * which splits it into numbered fields with the second and multi-valued fields with the third. An
 * optional labels map filters records by field 13 and supplies label text and label colors. The
 * items list and count are reused across calls, and getItem and getPriority read count.
 */
package unnamed;

import com.evtanix.util.HexinUtils;

import java.util.HashMap;

public class ChartDataParser extends TextResource {
	   /**
	    * A plain position that is set and read through setIndex2 and getIndex2; loading and
	    * parsing never change it.
	    */
	   private int index2;

	    /**
	     * Number of records kept by the last completed loadData; getItem checks positions against
	     * this value rather than against the list.
	     */
	    private int count;

	    /**
	     * Created on the first load that reaches parsing, then cleared rather than replaced on
	     * later loads.
	     */
	    private DataSeries items;

	    public ChartDataParser(int id) {
	        super(id);
	    }

	    /**
	     * Returns the record count rather than a separate priority value, so it reads 0 until a
	     * load completes.
	     */
	    @Override
	    public int getPriority() {
	        return this.count;
	    }

	    /**
	     * Returns null for any position outside 0 to count minus one, for example position 3 when
	     * three records were kept.
	     */
	    public SeriesItem getItem(int position) {
	        if (position < 0 || position >= this.count) {
	            return null;
	        }
	        return (SeriesItem) this.items.get(position);
	    }

	    public int getIndex2() {
	        return this.index2;
	    }

	    /**
	     * Returns early, keeping the previous items and count, when the input is null or empty,
	     * when no ConfigFileManager exists, when any separator is missing, or when the split
	     * yields no records. A NumberFormatException from fields 0 to 11 escapes this method and
	     * leaves count at 0, with the records finished so far still in the list.
	     */
	    public void loadData(String input, HashMap<String, String> labels) {
	        // The input goes to setPath before any check, so this happens even for input that is
	        // then rejected.
	        super.setPath(input);
	        if (input == null || input.length() == 0) {
	            return;
	        }
	        // The separators come from the configuration held by the SessionController singleton,
	        // not from the caller.
	        ConfigFileManager manager = SessionController.getInstance().getConfigManager();
	        if (manager == null) {
	            return;
	        }
	        String groupSeparator = manager.getString("100");
	        String itemSeparator = manager.getString("101");
	        String attributeSeparator = manager.getString("102");
	        if (groupSeparator == null || itemSeparator == null || attributeSeparator == null) {
	            return;
	        }
	        String[] groups = HexinUtils.split(input, groupSeparator);
	        if (groups == null || groups.length == 0) {
	            return;
	        }
	        // The list object is kept across loads, so earlier records are dropped only here, once
	        // parsing is about to start.
	        if (this.items == null) {
	            this.items = new DataSeries();
	        } else {
	            this.items.clear();
	        }
	        // Reset before parsing so that if a record throws, count stays 0 and getItem returns
	        // null for every position.
	        this.count = 0;
	        for (String group : groups) {
	            parseRecord(group, itemSeparator, attributeSeparator, labels);
	        }
	        // Records dropped by the label filter or skipped as empty are not counted; count
	        // equals what parseRecord actually appended.
	        this.count = (this.items != null ? this.items.size() : 0);
	    }

	    public void setIndex2(int position) {
	        this.index2 = position;
	    }

	    /**
	     * Fields have fixed positions: 0 colors, 1 sizes, 2 series id, 3 label text, 4 x offset, 5
	     * padding, 6 hex flags, 7 opacity, 8 thresholds, 9 counts, 10 delay, 11 hex scale, 12
	     * label colors and 13 a label key. Any trailing field may be absent, and a missing one
	     * leaves the SeriesItem default of 0 or null. Only the label-color parsing catches number
	     * errors.
	     */
	    private void parseRecord(String record, String itemSeparator, String attributeSeparator, HashMap<String, String> labels) {
	        if (record == null || record.length() == 0) {
	            return;
	        }
	        String[] fields = HexinUtils.split(record, itemSeparator);
	        // Label filtering applies only to records with at least fourteen fields; shorter
	        // records are never filtered out.
	        if (fields.length > 13) {
	            boolean isMatch = false;
	            // A "NONE" key in labels drops every record long enough to carry field 13.
	            if (labels != null && labels.size() != 0 && labels.containsKey("NONE")) {
	                return;
	            }
	            String label = fields[13];
	            if (labels != null && labels.size() != 0) {
	                // With several keys, for example "A,B" split on ",", the record survives only
	                // if both A and B map to non-null values; a single key must itself map to a
	                // non-null value.
	                if (label.indexOf(attributeSeparator) >= 0) {
	                    // String.split reads attributeSeparator as a regular expression.
	                    String[] labelTokens = label.split(attributeSeparator);
	                    int j = 0;
	                    while (true) {
	                        if (j >= labelTokens.length) {
	                            isMatch = true;
	                            break;
	                        } else if (labels.get(labelTokens[j]) == null) {
	                            break;
	                        } else {
	                            j++;
	                        }
	                    }
	                } else if (labels.get(label) != null) {
	                    isMatch = true;
	                }
	                if (!isMatch) {
	                    return;
	                }
	            }
	        }
	        if (fields == null || fields.length <= 0) {
	            return;
	        }
	        // A new item is built for each surviving record and appended only after every field
	        // has been read.
	        SeriesItem item = new SeriesItem();
	        int count = 0;
	        // Field 0 is read as hexadecimal and each value has 0xFF000000 ORed in, so "FF0000"
	        // becomes 0xFFFF0000; an eight-digit value above 7FFFFFFF does not fit an int and
	        // throws.
	        String attribute = fields[0];
	        if (attribute.indexOf(attributeSeparator) >= 0) {
	            String[] attributes = HexinUtils.split(attribute, attributeSeparator);
	            count = attributes != null ? attributes.length : 0;
	            SeriesItem.setColors(item, new int[count]);
	            for (int k = 0; k < count; k++) {
	                // A token such as "FF0000[10]" gives the color FF0000 and a bracketed hex part
	                // that goes to offsetY, also ORed with 0xFF000000 (0xFF000010 here). With
	                // several bracketed tokens the last one wins, and a "[" at position 0 is not
	                // treated as a bracket.
	                if (attributes[k].indexOf("[") > 0) {
	                    String[] morethan = HexinUtils.split(attributes[k], "[");
	                    SeriesItem.colorsOf(item)[k] = -16777216 | Integer.parseInt(morethan[0], 16);
	                    SeriesItem.setOffsetY(item, -16777216 | Integer.parseInt(HexinUtils.replaceFirst(morethan[1], "]", ""), 16));
	                } else {
	                    SeriesItem.colorsOf(item)[k] = -16777216 | Integer.parseInt(attributes[k], 16);
	                }
	            }
	        } else {
	            // A single value still becomes a one-element array, so colors is non-null on every
	            // item this method appends.
	            SeriesItem.setColors(item, new int[]{-16777216 | Integer.parseInt(attribute, 16)});
	        }
	        // Sizes, thresholds and counts follow one rule: decimal values, one element per
	        // attributeSeparator token, or else a single-element array; for example "4,6" with ","
	        // gives {4, 6}.
	        if (fields.length > 1) {
	            attribute = fields[1];
	            if (attribute.indexOf(attributeSeparator) >= 0) {
	                String[] attributes = HexinUtils.split(attribute, attributeSeparator);
	                count = attributes != null ? attributes.length : 0;
	                SeriesItem.setSizes(item, new int[count]);
	                for (int k = 0; k < count; k++) {
	                    SeriesItem.sizesOf(item)[k] = Integer.parseInt(attributes[k]);
	                }
	            } else {
	                SeriesItem.setSizes(item, new int[]{Integer.parseInt(attribute)});
	            }
	        }
	        if (fields.length > 2) {
	            SeriesItem.setSeriesId(item, Integer.parseInt(fields[2]));
	        }
	        // When field 13 holds a single key from PERIOD0 to PERIOD5, the label comes from
	        // labels instead of field 3: PERIOD2 mapped to "5" gives "M5:", and PERIOD0 mapped to
	        // "1" gives "<br>M1:". If that key is missing from labels, no label is set and field 3
	        // is ignored; otherwise a non-blank field 3 is used as is.
	        if (fields.length > 3) {
	            attribute = fields[3];
	            if (fields.length > 13) {
	                String tmp = fields[13];
	                if (tmp.indexOf(attributeSeparator) < 0 && isPeriodKey(tmp)) {
	                    if (labels != null && labels.size() != 0 && labels.get(tmp) != null) {
	                        String prefix = "";
	                        if (tmp.equals("PERIOD0")) {
	                            prefix = "<br>M";
	                        } else {
	                            prefix = "M";
	                        }
	                        SeriesItem.setLabel(item, prefix + labels.get(tmp) + ":");
	                    }
	                } else if (attribute != null && !"".equals(attribute.trim())) {
	                    SeriesItem.setLabel(item, attribute);
	                }
	            } else if (attribute != null && !"".equals(attribute.trim())) {
	                SeriesItem.setLabel(item, attribute);
	            }
	        }
	        // Offset x, padding, opacity and delay are single decimal values with no list form.
	        if (fields.length > 4) {
	            SeriesItem.setOffsetX(item, Integer.parseInt(fields[4]));
	        }
	        if (fields.length > 5) {
	            SeriesItem.setPadding(item, Integer.parseInt(fields[5]));
	        }
	        if (fields.length > 6) {
	            // Flags are hexadecimal, unlike the decimal neighbouring fields, so "1000" sets
	            // bit 0x1000 and hasFlag1000 then reports true.
	            SeriesItem.setFlags(item, Integer.parseInt(fields[6], 16));
	        }
	        if (fields.length > 7) {
	            SeriesItem.setOpacity(item, Integer.parseInt(fields[7]));
	        }
	        if (fields.length > 8) {
	            attribute = fields[8];
	            if (attribute.indexOf(attributeSeparator) >= 0) {
	                String[] attributes = HexinUtils.split(attribute, attributeSeparator);
	                count = attributes != null ? attributes.length : 0;
	                SeriesItem.setThresholds(item, new int[count]);
	                for (int k = 0; k < count; k++) {
	                    SeriesItem.thresholdsOf(item)[k] = Integer.parseInt(attributes[k]);
	                }
	            } else {
	                SeriesItem.setThresholds(item, new int[]{Integer.parseInt(attribute)});
	            }
	        }
	        if (fields.length > 9) {
	            attribute = fields[9];
	            if (attribute.indexOf(attributeSeparator) >= 0) {
	                String[] attributes = HexinUtils.split(attribute, attributeSeparator);
	                count = attributes != null ? attributes.length : 0;
	                SeriesItem.setCounts(item, new int[count]);
	                for (int k = 0; k < count; k++) {
	                    SeriesItem.countsOf(item)[k] = Integer.parseInt(attributes[k]);
	                }
	            } else {
	                SeriesItem.setCounts(item, new int[]{Integer.parseInt(attribute)});
	            }
	        }
	        if (fields.length > 10) {
	            SeriesItem.setDelay(item, Integer.parseInt(fields[10]));
	        }
	        // Scale is skipped when blank; otherwise it is parsed as hex with 0xFF000000 ORed in,
	        // like the colors.
	        if (fields.length > 11) {
	            attribute = fields[11];
	            if (attribute != null && !"".equals(attribute.trim())) {
	                SeriesItem.setScale(item, -16777216 | Integer.parseInt(attribute, 16));
	            }
	        }
	        // Label colors are decimal and, unlike every earlier field, a bad number becomes 0
	        // with a printed stack trace instead of aborting the load.
	        if (fields.length > 12) {
	            attribute = fields[12];
	            if (attribute != null && !"".equals(attribute.trim())) {
	                if (attribute.indexOf(attributeSeparator) >= 0) {
	                    String[] attributes = HexinUtils.split(attribute, attributeSeparator);
	                    count = attributes != null ? attributes.length : 0;
	                    SeriesItem.setLabelColors(item, new int[count]);
	                    // When labels is present and field 13 is split by the same separator, each
	                    // element is the decimal value that labels holds for the matching token;
	                    // if field 13 has no separator, the array stays all zeros.
	                    if (labels != null && labels.size() != 0 && fields.length > 13) {
	                        String label = fields[13];
	                        if (label.indexOf(attributeSeparator) >= 0) {
	                            String[] labelTokens = HexinUtils.split(label, attributeSeparator);
	                            // This loop runs labels.size() times, at most count, not over the
	                            // tokens, so more labels than tokens throws
	                            // ArrayIndexOutOfBoundsException, caught and logged.
	                            for (int k = 0; k < labels.size() && k < count; k++) {
	                                int v = 0;
	                                try {
	                                    // A token missing from labels yields null, which parseInt
	                                    // rejects with NumberFormatException, so that element
	                                    // becomes 0.
	                                    v = Integer.parseInt(labels.get(labelTokens[k]));
	                                } catch (NumberFormatException e) {
	                                    v = 0;
	                                    e.printStackTrace();
	                                } catch (Exception e) {
	                                    v = 0;
	                                    e.printStackTrace();
	                                }
	                                SeriesItem.labelColorsOf(item)[k] = v;
	                            }
	                        }
	                    } else {
	                        // Without labels, the field 12 tokens are parsed directly; for example
	                        // "3,x" gives {3, 0}.
	                        for (int k = 0; k < count; k++) {
	                            int v = 0;
	                            try {
	                                v = Integer.parseInt(attributes[k]);
	                            } catch (NumberFormatException e) {
	                                v = 0;
	                                e.printStackTrace();
	                            } catch (Exception e) {
	                                v = 0;
	                                e.printStackTrace();
	                            }
	                            SeriesItem.labelColorsOf(item)[k] = v;
	                        }
	                    }
	                } else if (labels != null && labels.size() != 0) {
	                    // A single field 12 value with labels present takes its color from the
	                    // labels entry for field 13; a record of exactly thirteen fields then gets
	                    // no label colors and the array stays null.
	                    if (fields.length > 13) {
	                        int v = 0;
	                        try {
	                            v = Integer.parseInt(labels.get(fields[13]));
	                        } catch (NumberFormatException e) {
	                            v = 0;
	                            e.printStackTrace();
	                        } catch (Exception e) {
	                            v = 0;
	                            e.printStackTrace();
	                        }
	                        SeriesItem.setLabelColors(item, new int[]{v});
	                    }
	                } else {
	                    // Without labels, the single value is parsed directly and becomes 0 on
	                    // failure.
	                    int v = 0;
	                    try {
	                        v = Integer.parseInt(attribute);
	                    } catch (NumberFormatException e) {
	                        v = 0;
	                        e.printStackTrace();
	                    } catch (Exception e) {
	                        v = 0;
	                        e.printStackTrace();
	                    }
	                    SeriesItem.setLabelColors(item, new int[]{v});
	                }
	            }
	        }
	        // items is non-null here because loadData creates it before calling this method.
	        this.items.add(item);
	    }

	    /**
	     * True only for the exact keys PERIOD0 through PERIOD5; parseRecord uses it to decide
	     * whether field 13 overrides the label text.
	     */
	    private boolean isPeriodKey(String key) {
	        if (key.equals("PERIOD0")) {
	            return true;
	        }
	        if (key.equals("PERIOD1")) {
	            return true;
	        }
	        if (key.equals("PERIOD2")) {
	            return true;
	        }
	        if (key.equals("PERIOD3")) {
	            return true;
	        }
	        if (key.equals("PERIOD4")) {
	            return true;
	        }
	        if (key.equals("PERIOD5")) {
	            return true;
	        }
	        return false;
	    }

	    /**
	     * One parsed record. Its fields are set through the static setters during parsing, and
	     * both the array getters and the static accessors ending in Of return the stored arrays
	     * themselves, so writes through them change the item.
	     */
	    public static class SeriesItem {
	        public static final int DEFAULT_VALUE = 0;
	        public static final int FLAG_100000 = 0x100000;
	        public static final int FLAG_10000 = 0x10000;
	        public static final int FLAG_200000 = 0x200000;
	        public static final int FLAG_20000 = 0x20000;
	        public static final int FLAG_2000 = 0x2000;
	        public static final int FLAG_40000 = 0x40000;
	        public static final int FLAG_4000 = 0x4000;
	        public static final int FLAG_800 = 0x800;
	        public static final int FLAG_80000 = 0x80000;
	        public static final int FLAG_8000 = 0x8000;
	        public static final int FLAG_MASK_8FFFF = 589823;
	        public static final int FLAG_0010 = 16;
	        public static final int FLAG_0020 = 32;
	        public static final int FLAG_0040 = 64;
	        public static final int FLAG_0080 = 128;
	        public static final int FLAG_0100 = 256;
	        public static final int FLAG_0200 = 512;
	        public static final int FLAG_0400 = 1024;
	        public static final int FLAG_1000 = 0x1000;
	        public static final int MASK_LOW_NIBBLE = 15;
	        public static final int MASK_UPPER_BITS = 268435440;
	        /**
	         * Type values are compared against the low four bits of flags, so flags 0x1003 counts
	         * as type 3.
	         */
	        public static final int TYPE_0 = 0;
	        public static final int TYPE_1 = 1;
	        public static final int TYPE_2 = 2;
	        public static final int TYPE_3 = 3;
	        public static final int TYPE_4 = 4;
	        public static final int TYPE_5 = 5;
	        /**
	         * Holds one entry per field 0 token; getColorAt guards lookups into it.
	         */
	        private int[] colors;
	        private int counts[];
	        private int delay;
	        private int flags;
	        private String label;
	        private int labelColors[];
	        private int offsetX;
	        private int offsetY;
	        private int opacity;
	        private int padding;
	        private int scale;
	        private int seriesId;
	        private int[] sizes;
	        private int[] thresholds;

	        /**
	         * True only when every bit of mask is set; with the single-bit masks used here this is
	         * a plain bit test.
	         */
	        private boolean hasFlags(int mask) {
	            return (this.flags & mask) == mask;
	        }

	        public int[] getColors() {
	            return this.colors;
	        }

	        public int[] getCounts() {
	            return this.counts;
	        }

	        public int getDelay() {
	            return this.delay;
	        }

	        public int getFlags() {
	            return this.flags;
	        }

	        public String getLabel() {
	            return this.label;
	        }

	        public int[] getLabelColors() {
	            return this.labelColors;
	        }

	        public int getOffsetX() {
	            return this.offsetX;
	        }

	        public int getOffsetY() {
	            return this.offsetY;
	        }

	        public int getOpacity() {
	            return this.opacity;
	        }

	        public int getPadding() {
	            return this.padding;
	        }

	        public int getScale() {
	            return this.scale;
	        }

	        public int getSeriesId() {
	            return this.seriesId;
	        }

	        public int[] getSizes() {
	            return this.sizes;
	        }

	        public int[] getThresholds() {
	            return this.thresholds;
	        }

	        /**
	         * Integer.MIN_VALUE marks a missing color, meaning a null array or an index outside 0
	         * to length minus one.
	         */
	        public int getColorAt(int index) {
	            if (this.colors == null || index < 0 || index >= this.colors.length) {
	                return Integer.MIN_VALUE;
	            }
	            return this.colors[index];
	        }

	        public boolean hasFlag10000() {
	            return hasFlags(FLAG_10000);
	        }

	        public boolean hasFlag1000() {
	            return hasFlags(FLAG_1000);
	        }

	        public boolean hasFlag200000() {
	            return hasFlags(FLAG_200000);
	        }

	        public boolean hasFlag2000() {
	            return hasFlags(FLAG_2000);
	        }

	        public boolean hasFlag0010() {
	            return hasFlags(FLAG_0010);
	        }

	        public boolean hasFlag100000() {
	            return hasFlags(FLAG_100000);
	        }

	        public boolean hasFlag0020() {
	            return hasFlags(FLAG_0020);
	        }

	        public boolean hasFlag8000() {
	            return hasFlags(FLAG_8000);
	        }

	        public boolean hasFlag0200() {
	            return hasFlags(FLAG_0200);
	        }

	        public boolean hasFlag20000() {
	            return hasFlags(FLAG_20000);
	        }

	        public boolean hasFlag40000() {
	            return hasFlags(FLAG_40000);
	        }

	        public boolean hasFlag4000() {
	            return hasFlags(FLAG_4000);
	        }

	        public boolean hasType3() {
	            return (this.flags & 15) == TYPE_3;
	        }

	        public boolean hasType5() {
	            return (this.flags & 15) == TYPE_5;
	        }

	        public boolean hasType2() {
	            return (this.flags & 15) == TYPE_2;
	        }

	        public boolean hasFlag0100() {
	            return hasFlags(FLAG_0100);
	        }

	        public boolean hasFlag80000() {
	            return hasFlags(FLAG_80000);
	        }

	        /**
	         * This method and hasNoFlag0040 invert the bit test and return true when the bit is
	         * clear.
	         */
	        public boolean hasNoFlag0400() {
	            return !hasFlags(FLAG_0400);
	        }

	        public boolean hasNoFlag0040() {
	            return !hasFlags(FLAG_0040);
	        }

	        public boolean hasFlag0080() {
	            return hasFlags(FLAG_0080);
	        }

	        public boolean hasFlag0800() {
	            return hasFlags(FLAG_800);
	        }

	        /**
	         * The parser uses these to fill arrays in place after allocating them with the
	         * matching static setter.
	         */
	        public static int[] colorsOf(SeriesItem item) {
	            return item.colors;
	        }

	        public static int[] countsOf(SeriesItem item) {
	            return item.counts;
	        }

	        public static int[] labelColorsOf(SeriesItem item) {
	            return item.labelColors;
	        }

	        public static int[] sizesOf(SeriesItem item) {
	            return item.sizes;
	        }

	        public static int[] thresholdsOf(SeriesItem item) {
	            return item.thresholds;
	        }

	        /**
	         * Each static setter returns the value it stored, so it can be used inside an
	         * expression.
	         */
	        public static int[] setColors(SeriesItem item, int[] colors) {
	            item.colors = colors;
	            return colors;
	        }

	        public static int[] setCounts(SeriesItem item, int[] counts) {
	            item.counts = counts;
	            return counts;
	        }

	        public static int setDelay(SeriesItem item, int delay) {
	            item.delay = delay;
	            return delay;
	        }

	        public static int setFlags(SeriesItem item, int flags) {
	            item.flags = flags;
	            return flags;
	        }

	        public static String setLabel(SeriesItem item, String label) {
	            item.label = label;
	            return label;
	        }

	        public static int[] setLabelColors(SeriesItem item, int[] globalFontNarrow32) {
	            item.labelColors = globalFontNarrow32;
	            return globalFontNarrow32;
	        }

	        public static int setOffsetX(SeriesItem item, int offsetX) {
	            item.offsetX = offsetX;
	            return offsetX;
	        }

	        public static int setOffsetY(SeriesItem item, int offsetY) {
	            item.offsetY = offsetY;
	            return offsetY;
	        }

	        public static int setOpacity(SeriesItem item, int opacity) {
	            item.opacity = opacity;
	            return opacity;
	        }

	        public static int setPadding(SeriesItem item, int padding) {
	            item.padding = padding;
	            return padding;
	        }

	        public static int setScale(SeriesItem item, int scale) {
	            item.scale = scale;
	            return scale;
	        }

	        public static int setSeriesId(SeriesItem item, int seriesId) {
	            item.seriesId = seriesId;
	            return seriesId;
	        }

	        public static int[] setSizes(SeriesItem item, int[] sizes) {
	            item.sizes = sizes;
	            return sizes;
	        }

	        public static int[] setThresholds(SeriesItem item, int[] thresholds) {
	            item.thresholds = thresholds;
	            return thresholds;
	        }
	    }
}
