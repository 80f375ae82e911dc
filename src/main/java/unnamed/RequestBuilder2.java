package unnamed;

import com.evtanix.middleware.param.ParamEnum;

/**
 * Makes the params of a trade request (see RequestParams2 for the text they give): empty, with
 * one config line (a ParamEnum and its value, e.g. reqctrl=2026), with reqtype and reqctrl lines,
 * and/or with controls whose ids and values are paired by position. The many names are the ones
 * the pages call; each kind is made by one method.
 */
public class RequestBuilder2 extends RequestParams2 {
    private static RequestBuilder2 instance;

    public RequestBuilder2() {
    }

    public RequestBuilder2(ParamEnum param, Object value) {
        super(param.getKey(), value == null ? null : String.valueOf(value));
    }

    /**
     * The builder shared by pages that set a control before asking for a list.
     */
    public static synchronized RequestBuilder2 getInstance() {
        if (instance == null) {
            instance = new RequestBuilder2();
        }
        return instance;
    }

    public RequestBuilder2 setParam(int ctrlId, String value) {
        put(ctrlId, value);
        return this;
    }

    public static RequestBuilder2 create() {
        return new RequestBuilder2();
    }

    /** One config line, e.g. (ParamEnum.Reqctrl, "2026") gives "reqctrl=2026". */
    public static RequestBuilder2 create(ParamEnum param, Object value) {
        return new RequestBuilder2(param, value);
    }

    /** Controls only, ids and values paired by position. */
    public static RequestBuilder2 create(int[] ctrlIds, String[] values) {
        RequestBuilder2 builder = new RequestBuilder2();
        builder.putAll(ctrlIds, values);
        return builder;
    }

    /** One config line and controls. */
    public static RequestBuilder2 create(ParamEnum param, Object value, int[] ctrlIds, String[] values) {
        RequestBuilder2 builder = new RequestBuilder2(param, value);
        builder.putAll(ctrlIds, values);
        return builder;
    }

    /** A reqtype and a reqctrl line, then controls, e.g. ("262144", "2026", ...). */
    public static RequestBuilder2 createWithPage(String reqType, String reqCtrl, int[] ctrlIds, String[] values) {
        RequestBuilder2 builder = new RequestBuilder2(ParamEnum.Reqtype, reqType);
        builder.setConfigParams(new String[] {ParamEnum.Reqctrl.getKey()}, new String[] {reqCtrl});
        builder.putAll(ctrlIds, values);
        return builder;
    }

    public static RequestBuilder2 obtain() {
        return create();
    }

    public static RequestBuilder2 newParams() {
        return create();
    }

    public static RequestBuilder2 createParams(ParamEnum param, Object value) {
        return create(param, value);
    }

    public static RequestBuilder2 createParam(ParamEnum param, Object value) {
        return create(param, value);
    }

    public static RequestBuilder2 createCtrlParams(ParamEnum param, Object value) {
        return create(param, value);
    }

    public static RequestBuilder2 createWithParam(ParamEnum param, Object value) {
        return create(param, value);
    }

    public static RequestBuilder2 createRequest(ParamEnum param, Object value) {
        return create(param, value);
    }

    public static RequestBuilder2 buildCtrlRequest(ParamEnum param, Object value) {
        return create(param, value);
    }

    public static RequestBuilder2 createParams(int[] ctrlIds, String[] values) {
        return create(ctrlIds, values);
    }

    public static RequestBuilder2 build(int[] ctrlIds, String[] values) {
        return create(ctrlIds, values);
    }

    public static RequestBuilder2 buildParams(int[] ctrlIds, String[] values) {
        return create(ctrlIds, values);
    }

    public static RequestBuilder2 withParams(int[] ctrlIds, String[] values) {
        return create(ctrlIds, values);
    }

    public static RequestBuilder2 ofFields(int[] ctrlIds, String[] values) {
        return create(ctrlIds, values);
    }

    public static RequestBuilder2 ofCtrl(ParamEnum param, Object value, int[] ctrlIds, String[] values) {
        return create(param, value, ctrlIds, values);
    }

    public static RequestBuilder2 createParamWithCtrls(ParamEnum param, Object value, int[] ctrlIds, String[] values) {
        return create(param, value, ctrlIds, values);
    }

    public static RequestBuilder2 createRequest(String reqType, String reqCtrl, int[] ctrlIds, String[] values) {
        return createWithPage(reqType, reqCtrl, ctrlIds, values);
    }

    public static RequestBuilder2 buildRequest(String reqType, String reqCtrl, int[] ctrlIds, String[] values) {
        return createWithPage(reqType, reqCtrl, ctrlIds, values);
    }
}
