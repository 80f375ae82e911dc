/*
 * Groups integer request codes, string type keys and mode numbers as public constants, each name
 * carrying its own value.
 */
package unnamed;

public class RequestCodes {

    public static final int REQ_3682 = 3682;

    public static final int REQ_36762 = 36762;

    public static final int REQ_2111 = 2111;

    public static final int REQ_2108 = 2108;

    public static final int REQ_2103 = 2103;
    public static final int REQ_2102 = 2102;

    public static final int REQ_2130 = 2130;

    public static final int REQ_36763 = 36763;

    public static final int REQ_36764 = 36764;

    public static final int REQ_36633 = 36633;

    public static final int REQ_36844 = 36844;

    public static final int REQ_2135 = 2135;

    public static final int REQ_2110 = 2110;

    public static final int REQ_2962 = 2962;

    public static final int REQ_3664 = 3664;

    /**
     * The type keys come in pairs, a plain one and one prefixed with "sch".
     */
    public static final String TYPE_YDCJ = "ydcj";

    public static final String TYPE_SCHYDCJ = "schydcj";

    public static final String TYPE_TYZQ = "tyzq";

    public static final String TYPE_SCHTYZQ = "schtyzq";

    public static final int REQ_2198 = 2198;

    public static final int REQ_20391 = 20391;

    public static final int REQ_20387 = 20387;

    public static final int REQ_20392 = 20392;

    public static final int REQ_20393 = 20393;

    public static final int REQ_20395 = 20395;

    public static final int REQ_20381 = 20381;

    public static final int REQ_20729 = 20729;

    public static final int REQ_20397 = 20397;

    public static final int REQ_36676 = 36676;

    public static final int REQ_36686 = 36686;

    /**
     * Equal to REQ_36676, just as REQ_36686_ALT and REQ_36677_ALT equal their partners. Two such
     * names therefore compare equal wherever tested and cannot be separate case labels in one
     * switch.
     */
    public static final int REQ_36676_ALT = 36676;

    public static final int REQ_36686_ALT = 36686;

    public static final int REQ_36620 = 36620;

    public static final int REQ_36758 = 36758;

    public static final int REQ_2106 = 2106;

    public static final int REQ_36759 = 36759;

    public static final int REQ_36843 = 36843;

    /**
     * Modes run from 1 to 3 and sub-modes from 1 to 2; neither set has a zero value.
     */
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    public static final int SUB_MODE_ONE = 1;
    public static final int SUB_MODE_TWO = 2;

    public static final int REQ_36677 = 36677;

    public static final int REQ_36720 = 36720;

    public static final int REQ_36722 = 36722;

    public static final int REQ_36765 = 36765;

    public static final int REQ_36760 = 36760;

    /**
     * Same value as REQ_36677, so it cannot be told apart from that code at run time.
     */
    public static final int REQ_36677_ALT = 36677;

    public static final int REQ_36770 = 36770;

    public static final int REQ_36761 = 36761;

}
