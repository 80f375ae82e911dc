/*
 * Holds only int constants and no logic: small counters, single bits, bit masks, and values
 * already shifted into a mask's bit range so they can be combined with | and tested with &.
 * Several masks under different names cover the same bits, and some names repeat a value outright,
 * such as FLAG_BIT_27 and FLAG_BIT_27_ALIAS. Digits in a name are not always the decimal value:
 * CATEGORY_310 is 0x310, which is 784.
 */
package unnamed;

public class ViewConstants {
    /**
     * CODE_0 to CODE_15 equal their suffixes, 0 through 15.
     */
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;
    public static final int CODE_10 = 10;
    public static final int CODE_11 = 11;
    public static final int CODE_12 = 12;
    public static final int CODE_13 = 13;
    public static final int CODE_14 = 14;
    public static final int CODE_15 = 15;
    /**
     * FLAG_BIT_n is 1 << n; bit 31 is the sign bit, so FLAG_BIT_31 reads as Integer.MIN_VALUE,
     * -2147483648.
     */
    public static final int FLAG_BIT_31 = -2147483648;
    public static final int FLAG_BIT_29 = 536870912;
    public static final int FLAG_BIT_28 = 268435456;
    public static final int FLAG_BIT_27 = 134217728;
    /**
     * Same value as FLAG_BIT_27, 1 << 27, so no comparison can tell the two apart.
     */
    public static final int FLAG_BIT_27_ALIAS = 134217728;
    public static final int FLAG_NONE = 0;
    public static final int FLAG_BIT_26 = 67108864;
    public static final int FLAG_BIT_19 = 524288;
    public static final int FLAG_BIT_18 = 262144;
    public static final int FLAG_BIT_17 = 131072;
    /**
     * BYTE_MASK, 0xFF, keeps the low 8 bits; for example, 0x1234 & BYTE_MASK = 0x34.
     */
    public static final int BYTE_MASK = 255;
    /**
     * FIELD_MASK is 0x03F00000, bits 20 to 25, and each FIELD_n below is n << 20; for example,
     * FIELD_24 = 24 × 1048576 = 25165824, and (v & FIELD_MASK) >> 20 gives back 24. The largest,
     * FIELD_40, is still under the 6-bit limit of 63.
     */
    public static final int FIELD_MASK = 66060288;
    public static final int FIELD_0 = 0;
    public static final int FIELD_8 = 8388608;
    public static final int FIELD_16 = 16777216;
    public static final int FIELD_24 = 25165824;
    public static final int FIELD_32 = 33554432;
    public static final int FIELD_40 = 41943040;
    public static final int FIELD_30 = 31457280;
    public static final int FIELD_31 = 32505856;
    public static final int FIELD_7 = 7340032;
    public static final int FIELD_25 = 26214400;
    public static final int FIELD_26 = 27262976;
    public static final int FIELD_27 = 28311552;
    public static final int FIELD_28 = 29360128;
    public static final int FIELD_29 = 30408704;
    /**
     * SUB_FIELD_MASK is 0xF00, bits 8 to 11, and SUB_FIELD_1 is 1 << 8.
     */
    public static final int SUB_FIELD_MASK = 3840;
    public static final int SUB_FIELD_0 = 0;
    public static final int SUB_FIELD_1 = 256;
    /**
     * LOW_FIELD_MASK is 0xF0, bits 4 to 7, with LOW_FIELD_1 = 1 << 4 and LOW_FIELD_2 = 2 << 4.
     */
    public static final int LOW_FIELD_MASK = 240;
    public static final int LOW_FIELD_0 = 0;
    public static final int LOW_FIELD_1 = 16;
    public static final int LOW_FIELD_2 = 32;
    /**
     * WORD_FLAG, 1 << 16, is the first bit above WORD_MASK's low 16 bits; WORD_SIGN_BIT, 1 << 15,
     * is the top bit inside them.
     */
    public static final int WORD_FLAG = 65536;
    public static final int WORD_MASK = 65535;
    public static final int WORD_SIGN_BIT = 32768;
    /**
     * STYLE_MASK is 0x3000, bits 12 and 13, which hold STYLE_1 = 1 << 12 and STYLE_2 = 2 << 12.
     * STYLE_LOW_MASK, 0x3F, covers bits 0 to 5, and STYLE_BIT_6 is the next bit up.
     */
    public static final int STYLE_MASK = 12288;
    public static final int STYLE_1 = 4096;
    public static final int STYLE_2 = 8192;
    public static final int STYLE_BIT_18 = 262144;
    public static final int STYLE_BIT_16 = 65536;
    public static final int STYLE_BIT_8 = 256;
    public static final int STYLE_BIT_6 = 64;
    public static final int STYLE_LOW_MASK = 63;
    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;
    public static final int STATE_4 = 4;
    public static final int STATE_5 = 5;
    public static final int STATE_6 = 6;
    public static final int STATE_7 = 7;
    public static final int STATE_8 = 8;
    public static final int STATE_9 = 9;
    /**
     * OPTION_n are the single bits 0 to 3, so any of them can be ORed together; for example,
     * OPTION_1 | OPTION_8 = 9.
     */
    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;
    public static final int OPTION_4 = 4;
    public static final int OPTION_8 = 8;
    /**
     * ATTR_1 is bit 0, and ATTR_16 to ATTR_128 are bits 4 to 7, so bits 1 to 3 hold no ATTR value.
     */
    public static final int ATTR_1 = 1;
    public static final int ATTR_16 = 16;
    public static final int ATTR_32 = 32;
    public static final int ATTR_64 = 64;
    public static final int ATTR_128 = 128;
    /**
     * HIGH_BYTE_MASK is 0xFF000000, the top 8 bits.
     */
    public static final int HIGH_BYTE_MASK = -16777216;
    /**
     * HIGH_NIBBLE_n is n << 28, and from 8 upward the sign bit is set, so HIGH_NIBBLE_9 =
     * 0x90000000 prints as -1879048192. Reading n back needs the unsigned shift v >>> 28, because
     * v >> 28 would keep the sign.
     */
    public static final int HIGH_NIBBLE_0 = 0;
    public static final int HIGH_NIBBLE_1 = 268435456;
    public static final int HIGH_NIBBLE_2 = 536870912;
    public static final int HIGH_NIBBLE_3 = 805306368;
    public static final int HIGH_NIBBLE_4 = 1073741824;
    public static final int HIGH_NIBBLE_5 = 1342177280;
    public static final int HIGH_NIBBLE_6 = 1610612736;
    public static final int HIGH_NIBBLE_7 = 1879048192;
    public static final int HIGH_NIBBLE_8 = -2147483648;
    public static final int HIGH_NIBBLE_9 = -1879048192;
    public static final int HIGH_NIBBLE_10 = -1610612736;
    public static final int HIGH_NIBBLE_11 = -1342177280;
    public static final int HIGH_NIBBLE_12 = -1073741824;
    public static final int HIGH_NIBBLE_13 = -805306368;
    public static final int HIGH_NIBBLE_14 = -536870912;
    /**
     * TOP_BYTE_n is n << 24, which lies inside HIGH_BYTE_MASK; for example, TOP_BYTE_9 = 9 ×
     * 16777216 = 150994944. TOP_BYTE_10 and TOP_BYTE_11, further down, follow the same rule.
     */
    public static final int TOP_BYTE_1 = 16777216;
    public static final int TOP_BYTE_3 = 50331648;
    public static final int TOP_BYTE_4 = 67108864;
    public static final int TOP_BYTE_5 = 83886080;
    public static final int TOP_BYTE_6 = 100663296;
    public static final int TOP_BYTE_7 = 117440512;
    public static final int TOP_BYTE_8 = 134217728;
    public static final int TOP_BYTE_9 = 150994944;
    /**
     * ID_MASK, ORDER_MASK, CATEGORY_MASK and MODE_VALUE_MASK are all 0xFFF, the low 12 bits.
     */
    public static final int ID_MASK = 4095;
    public static final int ID_FLAG_1 = 1;
    public static final int ID_FLAG_2 = 2;
    public static final int ORDER_MASK = 4095;
    public static final int ORDER_1 = 1;
    public static final int ORDER_2 = 2;
    public static final int ORDER_3 = 3;
    public static final int ORDER_4 = 4;
    public static final int CATEGORY_MASK = 4095;
    /**
     * CATEGORY names give the value in hex, not decimal: CATEGORY_100 is 0x100 = 256, and
     * CATEGORY_310 is 0x310 = 784, which leaves a gap after CATEGORY_309 = 777.
     */
    public static final int CATEGORY_100 = 256;
    public static final int CATEGORY_101 = 257;
    public static final int CATEGORY_102 = 258;
    public static final int CATEGORY_103 = 259;
    public static final int CATEGORY_104 = 260;
    public static final int CATEGORY_105 = 261;
    public static final int CATEGORY_200 = 512;
    public static final int CATEGORY_300 = 768;
    public static final int CATEGORY_301 = 769;
    public static final int CATEGORY_302 = 770;
    public static final int CATEGORY_303 = 771;
    public static final int CATEGORY_304 = 772;
    public static final int CATEGORY_305 = 773;
    public static final int CATEGORY_306 = 774;
    public static final int CATEGORY_307 = 775;
    public static final int CATEGORY_308 = 776;
    public static final int CATEGORY_309 = 777;
    public static final int CATEGORY_310 = 784;
    public static final int CATEGORY_400 = 1024;
    public static final int CATEGORY_500 = 1280;
    public static final int CATEGORY_501 = 1281;
    public static final int CATEGORY_600 = 1536;
    public static final int CATEGORY_700 = 1792;
    public static final int CATEGORY_311 = 785;
    public static final int CATEGORY_312 = 786;
    public static final int CATEGORY_313 = 787;
    public static final int CATEGORY_314 = 788;
    public static final int CATEGORY_315 = 789;
    /**
     * LEVEL_MASK and MODE_MASK equal STYLE_MASK, 0x3000, and their _1 and _2 values equal STYLE_1
     * and STYLE_2.
     */
    public static final int LEVEL_MASK = 12288;
    public static final int LEVEL_1 = 4096;
    public static final int LEVEL_2 = 8192;
    public static final int MODE_MASK = 12288;
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 4096;
    public static final int MODE_2 = 8192;
    public static final int MODE_VALUE_MASK = 4095;
    /**
     * Like the CATEGORY names, MODE_VALUE_100, UNIT_100, UNIT_300, SCALE_100 and SCALE_800 read as
     * hex: 0x100 = 256, 0x300 = 768 and 0x800 = 2048.
     */
    public static final int MODE_VALUE_100 = 256;
    public static final int TOP_BYTE_10 = 167772160;
    public static final int TOP_BYTE_11 = 184549376;
    /**
     * GROUP_MASK, DIGIT_MASK and COLUMN_MASK equal SUB_FIELD_MASK, 0xF00, and GROUP_n and DIGIT_n
     * are n << 8.
     */
    public static final int GROUP_MASK = 3840;
    public static final int GROUP_1 = 256;
    public static final int GROUP_2 = 512;
    /**
     * INVALID is -1, with all 32 bits set, so INVALID & m == m for every mask m; testing for it
     * therefore needs a direct comparison with -1, not a mask.
     */
    public static final int INVALID = -1;
    /**
     * BIT_n is 1 << n for n from 20 to 31; BIT_31 is negative for the same sign-bit reason as
     * FLAG_BIT_31.
     */
    public static final int BIT_31 = -2147483648;
    public static final int BIT_30 = 1073741824;
    public static final int BIT_29 = 536870912;
    public static final int BIT_28 = 268435456;
    public static final int BIT_27 = 134217728;
    public static final int BIT_26 = 67108864;
    public static final int BIT_25 = 33554432;
    public static final int BIT_24 = 16777216;
    public static final int BIT_23 = 8388608;
    public static final int BIT_22 = 4194304;
    public static final int BIT_21 = 2097152;
    public static final int BIT_20 = 1048576;
    /**
     * TYPE_MASK is 0xF0000000, bits 28 to 31, and TYPE_n is n << 28; KIND_MASK, GRADE_MASK and
     * KEY_MASK hold the same value.
     */
    public static final int TYPE_MASK = -268435456;
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 268435456;
    public static final int TYPE_2 = 536870912;
    public static final int TYPE_3 = 805306368;
    public static final int TYPE_4 = 1073741824;
    public static final int TYPE_5 = 1342177280;
    public static final int TYPE_6 = 1610612736;
    /**
     * SUB_TYPE_MASK is 0x03000000, bits 24 and 25, with SUB_TYPE_n = n << 24; these bits also lie
     * inside FIELD_MASK.
     */
    public static final int SUB_TYPE_MASK = 50331648;
    public static final int SUB_TYPE_0 = 0;
    public static final int SUB_TYPE_1 = 16777216;
    public static final int SUB_TYPE_2 = 33554432;
    /**
     * EXTRA_TYPE_MASK is 0x0C000000, bits 26 and 27, and EXTRA_TYPE_n is n << 26, so EXTRA_TYPE_3
     * equals the mask itself.
     */
    public static final int EXTRA_TYPE_MASK = 201326592;
    public static final int EXTRA_TYPE_0 = 0;
    public static final int EXTRA_TYPE_1 = 67108864;
    public static final int EXTRA_TYPE_2 = 134217728;
    public static final int EXTRA_TYPE_3 = 201326592;
    public static final int EXTRA_BIT_20 = 1048576;
    public static final int DETAIL_BIT_20 = 1048576;
    public static final int DETAIL_MASK = 255;
    public static final int KIND_MASK = -268435456;
    public static final int KIND_1 = 268435456;
    public static final int KIND_2 = 536870912;
    public static final int KIND_3 = 805306368;
    public static final int KIND_4 = 1073741824;
    public static final int KIND_5 = 1342177280;
    public static final int KIND_FLAG = 16777216;
    public static final int SOURCE_0 = 0;
    public static final int SOURCE_1 = 16777216;
    /**
     * SECTION_MASK is 0xF00000, bits 20 to 23, with SECTION_n = n << 20. SECTION_BIT_21 to
     * SECTION_BIT_23 are single bits inside it, and FIELD_MASK also spans these bits.
     */
    public static final int SECTION_MASK = 15728640;
    public static final int SECTION_1 = 1048576;
    public static final int SECTION_2 = 2097152;
    public static final int SECTION_3 = 3145728;
    public static final int SECTION_VALUE_MASK = 65535;
    public static final int SECTION_BIT_22 = 4194304;
    public static final int SECTION_BIT_21 = 2097152;
    public static final int SECTION_BIT_23 = 8388608;
    public static final int UNIT_100 = 256;
    public static final int UNIT_300 = 768;
    public static final int SCALE_100 = 256;
    public static final int SCALE_0 = 0;
    public static final int SCALE_800 = 2048;
    /**
     * LOW_WORD_MASK, 0xFFFF, and HIGH_WORD_MASK, 0xFFFF0000, are complements, so (v &
     * LOW_WORD_MASK) | (v & HIGH_WORD_MASK) == v.
     */
    public static final int LOW_WORD_MASK = 65535;
    public static final int HIGH_WORD_MASK = -65536;
    public static final int DIGIT_MASK = 3840;
    public static final int DIGIT_1 = 256;
    public static final int DIGIT_2 = 512;
    public static final int DIGIT_3 = 768;
    public static final int DIGIT_4 = 1024;
    public static final int CODE_MASK = 65535;
    /**
     * SLOT_MASK is 0xF0000, bits 16 to 19, and SLOT_n is n << 16; for example, SLOT_10 = 655360.
     * SLOT_15 equals the mask, and 9 and 14 have no constant.
     */
    public static final int SLOT_MASK = 983040;
    public static final int SLOT_1 = 65536;
    public static final int SLOT_2 = 131072;
    public static final int SLOT_3 = 196608;
    public static final int SLOT_4 = 262144;
    public static final int SLOT_5 = 327680;
    public static final int SLOT_6 = 393216;
    public static final int SLOT_7 = 458752;
    public static final int SLOT_8 = 524288;
    public static final int SLOT_10 = 655360;
    public static final int SLOT_11 = 720896;
    public static final int SLOT_12 = 786432;
    public static final int SLOT_13 = 851968;
    public static final int SLOT_15 = 983040;
    /**
     * ROW_MASK is 0xF000, bits 12 to 15, with ROW_n = n << 12.
     */
    public static final int ROW_MASK = 61440;
    public static final int ROW_0 = 0;
    public static final int ROW_1 = 4096;
    public static final int ROW_2 = 8192;
    public static final int COLUMN_MASK = 3840;
    public static final int RECORD_MASK = 65535;
    public static final int GRADE_MASK = -268435456;
    public static final int GRADE_1 = 268435456;
    public static final int GRADE_2 = 536870912;
    public static final int GRADE_3 = 805306368;
    public static final int GRADE_4 = 1073741824;
    public static final int GRADE_5 = 1342177280;
    public static final int GRADE_6 = 1610612736;
    public static final int GRADE_7 = 1879048192;
    /**
     * GRADE_8 and GRADE_9 are negative for the same sign-bit reason as HIGH_NIBBLE_8 and
     * HIGH_NIBBLE_9.
     */
    public static final int GRADE_8 = -2147483648;
    public static final int GRADE_9 = -1879048192;
    public static final int KEY_MASK = -268435456;
    /**
     * KEY_BYTE_MASK is 0xFF0000, bits 16 to 23, and KEY_LOW_MASK, 0x1F0000, is its lowest 5 bits.
     * KEY_n is n << 16, so every KEY value here, up to 15, fits under both masks.
     */
    public static final int KEY_BYTE_MASK = 16711680;
    public static final int KEY_LOW_MASK = 2031616;
    public static final int KEY_10 = 655360;
    public static final int KEY_11 = 720896;
    public static final int KEY_12 = 786432;
    public static final int KEY_13 = 851968;
    public static final int KEY_14 = 917504;
    public static final int KEY_15 = 983040;
    public static final int KEY_7 = 458752;
    public static final int KEY_0 = 0;
    public static final int KEY_1 = 65536;
    /**
     * FIELD_TYPE_MASK is 0x7000, bits 12 to 14, and FIELD_TYPE_1 is 1 << 12.
     */
    public static final int FIELD_TYPE_MASK = 28672;
    public static final int FIELD_TYPE_0 = 0;
    public static final int FIELD_TYPE_1 = 4096;
}
