/*
 * Holds integer fields (first, second, third, an index range, a kind and a code) and builds a
 * string key from them. buildKey reads the kind's 0xf00 bits to choose which fields go into the
 * key, and uses that bit value as the prefix. Setters fill the fields beforehand, and getters,
 * some returning the same field under two names, read them back.
 */
package unnamed;

/**
 * 分区分业务key
 */
public class IndexRangeKey implements ProtocolCodes {

    public int first;
    public int second;
    public int third;

    public int rangeStart;
    public int rangeEnd;

    /**
     * A rangeEnd equal to this value makes the 768 and 1024 kinds build the key without an index
     * suffix.
     */
    public static final int ALL_RANGE_END = 9999;

    public int code;

    public int kind;

    public int getKind() {
        return kind;
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public int getThird() {
        return third;
    }

    public int getThirdValue() {
        return third;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    public int getFirst() {
        return first;
    }

    public int getFirstAlt() {
        return first;
    }

    public int getCode() {
        return code;
    }

    public int getSecond() {
        return second;
    }

    public int getSecondAlt() {
        return second;
    }

    /**
     * 连接key
     */
    public String buildKey() {
        String tmpKey = null;
        // Only bits 8 to 11 of kind pick the case, so kind 0x203 builds like 512. Any result
        // outside the five cases, such as 0x600, returns null.
        switch (kind & 0xf00) {
            case 256:
                tmpKey = "256_" + first;
                break;
            case 512:
                tmpKey = "512_" + first + "_" + second;
                break;
            case 768:
                if (IndexRangeKey.ALL_RANGE_END == rangeEnd) {
                    tmpKey = "768_" + first + "_" + second + "_" + third;
                } else {
                    // Each pass overwrites tmpKey, so the key carries the last index. First 1,
                    // second 2, third 3 with range 5 to 7 gives 768_1_2_3_7. A start above the end
                    // leaves tmpKey null.
                    for (int i = rangeStart; i <= rangeEnd; i++) {
                        tmpKey = "768_" + first + "_" + second + "_" + third + "_" + i;
                    }
                }
                break;
            case 1024:
                if (IndexRangeKey.ALL_RANGE_END == rangeEnd) {
                    tmpKey = "1024_" + first + "_" + second + "_" + third;
                } else {
                    for (int i = rangeStart; i <= rangeEnd; i++) {
                        tmpKey = "1024_" + first + "_" + second + "_" + third + "_" + i;
                    }
                }
                break;
            case 1280:
                tmpKey = "1280";
                break;
        }
        return tmpKey;
    }

    public static int getVersion() {
        return 18;
    }

    @Override
    public int getStatus() {
        return 7000;
    }

    public void setThird(int third) {
        this.third = third;
    }

    public void setRangeEnd(int rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    public void setRangeStart(int rangeStart) {
        this.rangeStart = rangeStart;
    }

    public void setRange(int start, int end) {
        setRangeStart(start);
        setRangeEnd(end);
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }
}
