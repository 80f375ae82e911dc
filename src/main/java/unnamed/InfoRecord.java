/*
 * Mutable data holder of fifteen String properties, each with a plain getter and setter that store
 * and return the value as given. No field is validated, converted or defaulted, so every property
 * reads as null until its setter is called, and null or empty strings are accepted. Instances
 * carry no behaviour of their own; any meaning or consistency between the properties is left to
 * the code that fills and reads them.
 */
package unnamed;

public class InfoRecord {
    private String category;
    private String region;
    private String icon;
    private String detail;
    /**
     * Start and end times are raw strings: nothing here parses them or checks that the start comes
     * before the end.
     */
    private String startTime;
    private String endTime;
    private String name;
    private String code;
    private String status;
    private String summary;
    private String title;
    private String remark;
    private String owner;
    private String label;
    private String address;

    public String getAddress() {
        return address;
    }

    public String getCategory() {
        return category;
    }

    public String getDetail() {
        return detail;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public String getRegion() {
        return region;
    }

    public String getRemark() {
        return remark;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getOwner() {
        return owner;
    }

    /**
     * Setters keep the passed reference unchanged, with no trimming or null check.
     */
    public void setAddress(String value) {
        this.address = value;
    }

    public void setCategory(String value) {
        this.category = value;
    }

    public void setDetail(String value) {
        this.detail = value;
    }

    public void setEndTime(String value) {
        this.endTime = value;
    }

    public void setIcon(String value) {
        this.icon = value;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setRegion(String value) {
        this.region = value;
    }

    public void setRemark(String value) {
        this.remark = value;
    }

    public void setStartTime(String value) {
        this.startTime = value;
    }

    public void setStatus(String value) {
        this.status = value;
    }

    public void setCode(String value) {
        this.code = value;
    }

    public void setSummary(String value) {
        this.summary = value;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public void setOwner(String value) {
        this.owner = value;
    }
}
