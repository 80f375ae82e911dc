package unnamed;

/**
 * One fixed-investment plan of an open-end fund, as the plan query lists it and as a row picked
 * in the plan list hands it to the change and cancel pages. Values are kept as the server sends
 * them, under their field ids where the code names no other.
 */
public class JjdtCxItem {
    public String code;
    public String name;
    public String mykk;
    public String ksrq;
    public String zzrq;
    public String state;
    public String wycs;
    public String sckk;
    public String kkje;
    public String orderNo;
    public String entrustNo;
    public String companyCode;
    public String field2135;
    public String field2617;
    public String field2631;
    public String field3682;
    public String value2606;
    public String value2607;
    public String value2617;
    public String value2624;
    public String value2632;
    public String value3619;
    public String value3620;
    public String value3684;
    public String value3711;
    public String value3773;
}
