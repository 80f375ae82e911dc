package unnamed;

/**
 * A trade request's params sent under a request control: the text of the params with the line reqctrl=N added,
 * e.g. ("4491", reqtype=262144 with 2102=732001) gives "reqtype=262144\nreqctrl=4491\nctrlcount=1\n...".
 */
public class WrappedRequestParams {
    private final TradeRequestParams params;

    public WrappedRequestParams(String reqCtrl, TradeRequestParams params) {
        this.params = params;
        params.setConfigParams(new String[]{"reqctrl"}, new String[]{reqCtrl});
    }

    public String toRequestString() {
        return params.toRequestString();
    }
}
