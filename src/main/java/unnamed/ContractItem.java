package unnamed;

/**
 * A contract document of a collective product: its name and the address it is read from.
 */
public class ContractItem {
    public String title;
    public String name;
    public String url;

    public ContractItem() {
    }

    public ContractItem(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
