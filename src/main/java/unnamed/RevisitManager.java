/*
 * Process-wide singleton that forwards revisit requests, cancellations and submitted answers to
 * whichever RevisitController is currently set. Each forwarding call does nothing while no
 * controller is set, so callers need no null checks, and clearController() detaches the current
 * one.
 */
package unnamed;

public class RevisitManager {

    private RevisitController controller;

    /**
     * Declared volatile so that the double-checked creation in getInstance() gives other threads a
     * fully constructed instance.
     */
    private static volatile RevisitManager instance;

    public static RevisitManager getInstance() {
        if (instance == null) {
            synchronized (RevisitManager.class) {
                if (instance == null) {
                    instance = new RevisitManager();
                }
            }
        }
        return instance;
    }

    private RevisitManager() {
    }

    public void setController(RevisitController controller) {
        this.controller = controller;
    }

    public void reqRevisitQuestions() {
        if (controller != null) {
            controller.reqRevisitQuestions();
        }
    }

    public void cancelRevisit() {
        if (controller != null) {
            controller.cancelRevisit();
        }
    }

    public void submitRevisit(RevisitAnswer revisitAnswer) {
        if (controller != null) {
            controller.submitRevisit(revisitAnswer);
        }
    }

    public void clearController(){
        controller = null;
    }

}
