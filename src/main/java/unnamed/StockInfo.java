/*
 * A mutable record for one item with public fields, so callers may use either the fields or the
 * plain getters and setters, none of which check their input. shareUrl and contentId have no
 * accessors here and can be reached only through the fields.
 */
package unnamed;

public class StockInfo {
    /**
     * code is an int, so an unset code reads 0 rather than null, unlike the String fields; count,
     * level and timestamp likewise start at zero.
     */
    public int code;
    public String label;
    public String name;
    public String shortName;
    public String summary;
    public int count;
    public String remark;
    public String unit;
    public String category;
    public long timestamp;
    public int level;
    public String content;
    public String type;
    /** The address a message's page shares, and the id of its content. */
    public String shareUrl;
    public String contentId;

    /**
     * Starts false; isFlag reads it and setFlag overwrites it.
     */
    public boolean flag = false;

    /**
     * Each setter stores its argument as given, including null for the String fields.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public String getUnit() {
        return unit;
    }

    public String getCategory() {
        return category;
    }

    public String getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getShortName() {
        return shortName;
    }

    public String getRemark() {
        return remark;
    }

    public int getCount() {
        return count;
    }

    public String getSummary() {
        return summary;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
