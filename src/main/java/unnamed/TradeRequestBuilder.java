package unnamed;

import com.evtanix.middleware.param.ParamEnum;

/**
 * Makes the params of a trade request (see TradeRequestParams for the text they give): empty, with
 * one config line (a ParamEnum and its value, e.g. reqctrl=2026), with reqtype and reqctrl lines,
 * and/or with controls whose ids and values are paired by position. The many names are the ones
 * the pages call; each kind is made by one method.
 */
public class TradeRequestBuilder extends TradeRequestParams {
    private static TradeRequestBuilder instance;

    public TradeRequestBuilder() {
    }

    public TradeRequestBuilder(ParamEnum param, Object value) {
        super(param.getKey(), value == null ? null : String.valueOf(value));
    }

    /**
     * The builder shared by pages that set a control before asking for a list.
     */
    public static synchronized TradeRequestBuilder getInstance() {
        if (instance == null) {
            instance = new TradeRequestBuilder();
        }
        return instance;
    }

    public TradeRequestBuilder setParam(int ctrlId, String value) {
        put(ctrlId, value);
        return this;
    }

    public static TradeRequestBuilder create() {
        return new TradeRequestBuilder();
    }

    /** One config line, e.g. (ParamEnum.Reqctrl, "2026") gives "reqctrl=2026". */
    public static TradeRequestBuilder create(ParamEnum param, Object value) {
        return new TradeRequestBuilder(param, value);
    }

    /** Controls only, ids and values paired by position. */
    public static TradeRequestBuilder create(int[] ctrlIds, String[] values) {
        TradeRequestBuilder builder = new TradeRequestBuilder();
        builder.putAll(ctrlIds, values);
        return builder;
    }

    /** One config line and controls. */
    public static TradeRequestBuilder create(ParamEnum param, Object value, int[] ctrlIds, String[] values) {
        TradeRequestBuilder builder = new TradeRequestBuilder(param, value);
        builder.putAll(ctrlIds, values);
        return builder;
    }

    /** A reqtype and a reqctrl line, then controls, e.g. ("262144", "2026", ...). */
    public static TradeRequestBuilder createWithPage(String reqType, String reqCtrl, int[] ctrlIds, String[] values) {
        TradeRequestBuilder builder = new TradeRequestBuilder(ParamEnum.Reqtype, reqType);
        builder.setConfigParams(new String[] {ParamEnum.Reqctrl.getKey()}, new String[] {reqCtrl});
        builder.putAll(ctrlIds, values);
        return builder;
    }

    public static TradeRequestBuilder obtain() {
        return create();
    }

    public static TradeRequestBuilder newParams() {
        return create();
    }

    public static TradeRequestBuilder createParams(ParamEnum param, Object value) {
        return create(param, value);
    }

    public static TradeRequestBuilder createParam(ParamEnum param, Object value) {
        return create(param, value);
    }

    public static TradeRequestBuilder createCtrlParams(ParamEnum param, Object value) {
        return create(param, value);
    }

    public static TradeRequestBuilder createWithParam(ParamEnum param, Object value) {
        return create(param, value);
    }

    public static TradeRequestBuilder createRequest(ParamEnum param, Object value) {
        return create(param, value);
    }

    public static TradeRequestBuilder buildCtrlRequest(ParamEnum param, Object value) {
        return create(param, value);
    }

    public static TradeRequestBuilder createParams(int[] ctrlIds, String[] values) {
        return create(ctrlIds, values);
    }

    public static TradeRequestBuilder build(int[] ctrlIds, String[] values) {
        return create(ctrlIds, values);
    }

    public static TradeRequestBuilder buildParams(int[] ctrlIds, String[] values) {
        return create(ctrlIds, values);
    }

    public static TradeRequestBuilder withParams(int[] ctrlIds, String[] values) {
        return create(ctrlIds, values);
    }

    public static TradeRequestBuilder ofFields(int[] ctrlIds, String[] values) {
        return create(ctrlIds, values);
    }

    public static TradeRequestBuilder ofCtrl(ParamEnum param, Object value, int[] ctrlIds, String[] values) {
        return create(param, value, ctrlIds, values);
    }

    public static TradeRequestBuilder createParamWithCtrls(ParamEnum param, Object value, int[] ctrlIds, String[] values) {
        return create(param, value, ctrlIds, values);
    }

    public static TradeRequestBuilder createRequest(String reqType, String reqCtrl, int[] ctrlIds, String[] values) {
        return createWithPage(reqType, reqCtrl, ctrlIds, values);
    }

    public static TradeRequestBuilder buildRequest(String reqType, String reqCtrl, int[] ctrlIds, String[] values) {
        return createWithPage(reqType, reqCtrl, ctrlIds, values);
    }
}
