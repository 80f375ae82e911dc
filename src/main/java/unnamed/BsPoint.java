package unnamed;

/**
 * One buy or sell point of the time-sharing chart: a deal of the account in the stock, with its
 * time (text that sorts by time), code, side, state, price and volume.
 */
public class BsPoint {
    private String dateTime;
    private String code;
    private String side;
    private String state;
    private String price;
    private String volume;

    public BsPoint(String dateTime, String code, String side, String state, String price, String volume) {
        this.dateTime = dateTime;
        this.code = code;
        this.side = side;
        this.state = state;
        this.price = price;
        this.volume = volume;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getCode() {
        return code;
    }

    /** Takes over the later point's values. */
    public void update(BsPoint other) {
        this.dateTime = other.dateTime;
        this.code = other.code;
        this.side = other.side;
        this.state = other.state;
        this.price = other.price;
        this.volume = other.volume;
    }
}
