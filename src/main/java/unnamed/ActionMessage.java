package unnamed;

/**
 * The action the exit and forced-update dialogs send when the user leaves: its action id (1) is
 * the app's exit.
 */
public class ActionMessage extends ActionRequest2 {

    public ActionMessage(int actionId) {
        super(actionId);
    }
}
