package unnamed;

/**
 * 现金管理产品: a product the cash-management account can switch to, as the change-product list shows it (name,
 * income rate, investment and holding limits, description) and whether it is the chosen one.
 */
public class CashProduct {

    private String code;
    private String name;
    private String incomeRate;
    private String investLimit;
    private String holdLimit;
    private String description;
    private boolean selected;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIncomeRate(String incomeRate) {
        this.incomeRate = incomeRate;
    }

    /** The income rate, as the confirm page shows it. */
    public String getYield() {
        return incomeRate;
    }

    public String getInvestLimit() {
        return investLimit;
    }

    public void setInvestLimit(String investLimit) {
        this.investLimit = investLimit;
    }

    public String getHoldLimit() {
        return holdLimit;
    }

    public void setHoldLimit(String holdLimit) {
        this.holdLimit = holdLimit;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
