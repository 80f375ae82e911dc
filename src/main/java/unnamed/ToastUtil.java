package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the app's toasts. The duration is in milliseconds and the type picks where the toast
 * stands (see CustomToast). A state checker, when set, can hold all toasts back; the context
 * provider gives a context when the caller has none.
 */
public class ToastUtil {

    /** Gives the contexts toasts are shown in. */
    public interface ContextProvider {
        Context getActivityContext();

        Context getAppContext();
    }

    /** Says whether toasts may be shown now. */
    public interface StateChecker {
        boolean check();
    }

    private static ContextProvider contextProvider;
    private static StateChecker stateChecker;
    private static final List<CustomToast> showing = new ArrayList<CustomToast>();

    public static void setContextProvider(ContextProvider provider) {
        contextProvider = provider;
    }

    public static void setStateChecker(StateChecker checker) {
        stateChecker = checker;
    }

    static boolean isToastAllowed() {
        return stateChecker == null || stateChecker.check();
    }

    static void onShown(CustomToast toast) {
        synchronized (showing) {
            showing.add(toast);
        }
    }

    static void onHidden(CustomToast toast) {
        synchronized (showing) {
            showing.remove(toast);
        }
    }

    public static CustomToast makeText(Context context, String text, int duration, int type) {
        if (context == null && contextProvider != null) {
            context = contextProvider.getActivityContext();
            if (context == null) {
                context = contextProvider.getAppContext();
            }
        }
        return new CustomToast(context, text, duration, type);
    }

    public static CustomToast makeText(Context context, String text, int duration) {
        return makeText(context, text, duration, 0);
    }

    public static CustomToast makeToast(Context context, String text, int duration, int type) {
        return makeText(context, text, duration, type);
    }

    public static CustomToast makeToast(Context context, String text, int duration) {
        return makeText(context, text, duration, 0);
    }

    public static CustomToast makeCustomToast(Context context, String text, int duration, int type) {
        return makeText(context, text, duration, type);
    }

    public static CustomToast makeTextWithType(Context context, String text, int duration, int type) {
        return makeText(context, text, duration, type);
    }

    public static CustomToast makeTypedText(Context context, String text, int duration, int type) {
        return makeText(context, text, duration, type);
    }

    public static CustomToast make(Context context, String text, int duration, int type) {
        return makeText(context, text, duration, type);
    }

    /**
     * Hides every toast still on screen.
     */
    public static void cancelAll() {
        List<CustomToast> copy;
        synchronized (showing) {
            copy = new ArrayList<CustomToast>(showing);
        }
        for (CustomToast toast : copy) {
            toast.cancel();
        }
    }
}
