package unnamed;

/**
 * A parameter handed to a page at run time (parseRuntimeParam): a type and a value, e.g.
 * 0 a stock, 5 a frame id to go to, 53 a pending action, 57 a flag.
 */
public class RuntimeParam extends BridgeMessage {

    public RuntimeParam(int type, Object data) {
        super(type, data);
    }

    /** the type (short name kept by older pages) */
    public int g() {
        return getType();
    }

    /** the value (short name kept by older pages) */
    public Object h() {
        return getData();
    }
}
