package unnamed;

import java.util.HashMap;

/**
 * One entry of a curve legend: the line's name in its colour and the value under the cursor in
 * the value colour. The colour maps hold per-sign colours of a tech (key: tech type), used when
 * the name and value colours follow the sign of the value.
 */
public class CurveItem {

    private String name;
    private int nameColor;
    private String value;
    private int valueColor;
    private final HashMap<Integer, Object> colorMap = new HashMap<>();
    private final HashMap<Integer, Object> valueColorMap = new HashMap<>();

    public CurveItem(String name, int nameColor, String value, int valueColor) {
        this.name = name;
        this.nameColor = nameColor;
        this.value = value;
        this.valueColor = valueColor;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return name;
    }

    /**
     * The line's colour, which its name is drawn in.
     */
    public int getColor() {
        return nameColor;
    }

    public int getNameColor() {
        return nameColor;
    }

    public int getLabelColor() {
        return nameColor;
    }

    public String getValue() {
        return value;
    }

    public void setValueText(String value) {
        this.value = value;
    }

    public int getValueColor() {
        return valueColor;
    }

    public void setValueColor(int valueColor) {
        this.valueColor = valueColor;
    }

    public HashMap<Integer, Object> getColorMap() {
        return colorMap;
    }

    public HashMap<Integer, Object> getValueColorMap() {
        return valueColorMap;
    }
}
