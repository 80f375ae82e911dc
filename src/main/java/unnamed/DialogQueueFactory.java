package unnamed;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The dialog queues of the main activities: each main activity makes its queue at start and lets
 * it go at its end; code that shows a dialog reaches the queue of its activity (or of the latest
 * main activity) through getInstance.
 */
public class DialogQueueFactory {

    private static final Map<Activity, DialogQueueFactory> instances = new WeakHashMap<Activity, DialogQueueFactory>();
    private static DialogQueueFactory latest;

    private final DialogQueue queue;
    private final List<DialogManager.DialogAction> waiting = new ArrayList<DialogManager.DialogAction>();

    private DialogQueueFactory(DialogQueue queue) {
        this.queue = queue;
    }

    /** Makes the main dialog queue of the activity. */
    public static synchronized DialogQueue createDialogQueue(Activity activity) {
        DialogQueueFactory factory = new DialogQueueFactory(new DialogQueue());
        instances.put(activity, factory);
        latest = factory;
        return factory.queue;
    }

    /**
     * Makes the activity's queue (made at its start) the one dialogs from elsewhere go to, as the
     * activity comes to the front again; a queue let go meanwhile is taken in again.
     */
    public static synchronized void bind(Activity activity, DialogQueue queue) {
        DialogQueueFactory factory = instances.get(activity);
        if (factory == null || factory.queue != queue) {
            factory = new DialogQueueFactory(queue);
            instances.put(activity, factory);
        }
        latest = factory;
    }

    /** A queue of its own, held by its maker. */
    public static DialogQueue createQueue() {
        return new DialogQueue();
    }

    /** Closes and forgets the activity's queue. */
    public static synchronized void release(Activity activity) {
        DialogQueueFactory factory = instances.remove(activity);
        if (factory != null) {
            factory.queue.clear();
            if (latest == factory) {
                latest = null;
            }
        }
    }

    /**
     * The queue of the context's activity, else of the latest main activity; with neither, a
     * queue of its own that shows dialogs as they come.
     */
    public static synchronized DialogQueueFactory getInstance(Context context) {
        DialogQueueFactory factory = context instanceof Activity ? instances.get(context) : null;
        if (factory == null) {
            factory = latest;
        }
        return factory != null ? factory : new DialogQueueFactory(new DialogQueue());
    }

    public static DialogQueueFactory getInstance() {
        return getInstance(null);
    }

    public DialogQueue getQueue() {
        return queue;
    }

    /** With showWaiting, the first dialog waiting in the queue shows now. */
    public void setPolicy(boolean showWaiting) {
        if (showWaiting) {
            queue.showNext();
        }
    }

    /** Queues the dialog and shows it when its turn comes. */
    public void enqueue(DialogWrapper wrapper) {
        queue.add(wrapper);
        queue.showNext();
    }

    public void addDialog(DialogWrapper wrapper) {
        enqueue(wrapper);
    }

    public void addWrapper(DialogWrapper wrapper) {
        enqueue(wrapper);
    }

    /** Keeps a dialog that may not show yet (its page is not the current one) until the queue resumes. */
    public void enqueue(DialogManager.DialogAction action) {
        if (!waiting.contains(action)) {
            waiting.add(action);
        }
    }

    /** Offers each waiting dialog to show again; one whose page is still not current waits on. */
    public void resumeQueue() {
        List<DialogManager.DialogAction> actions = new ArrayList<DialogManager.DialogAction>(waiting);
        waiting.clear();
        for (DialogManager.DialogAction action : actions) {
            action.show();
        }
    }

    /** A dialog shown for the queue was dismissed: the queue moves on. */
    public void onDialogDismissed() {
        resumeQueue();
        queue.showNext();
    }
}
