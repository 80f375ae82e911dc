package unnamed;

import java.util.ArrayList;

/**
 * The trade accounts bound to the user's login (job 42, binding), kept by RuntimeDataManager and
 * cleared at logout. The binding pages that answer request and checkBind are not in the build
 * yet, so both leave the list as it is.
 */
public class BindManager extends ArrayList<Object> {

    public void request() {
    }

    public void checkBind(boolean showDialog, boolean force) {
    }
}
