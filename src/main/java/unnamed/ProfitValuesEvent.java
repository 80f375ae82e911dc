package unnamed;

/** Posted on the event bus with the holdings' summed profit and market value, as the table gave them. */
public class ProfitValuesEvent extends BaseEvent {
    public final String[] values;

    public ProfitValuesEvent(String[] values) {
        this.values = values;
    }
}
