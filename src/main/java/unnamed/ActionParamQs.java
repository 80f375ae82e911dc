package unnamed;

/**
 * The parameter of a page action: its type (for example 0 a tech id for the tech page, 5 a page
 * id, 19 a browser entity) and its value.
 */
public class ActionParamQs extends BridgeMessage {

    public ActionParamQs(int type, Object value) {
        super(type, value);
    }
}
