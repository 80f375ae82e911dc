/*
 * Maps binding values onto a view. Colour and drawable ids are resolved through ThemeManager with
 * the view's own context before they are applied. The many background names all funnel into
 * setBackgroundColor or setThemeBackground, so a change to theming in those two reaches every
 * alias. The IComponent argument is not read by any method here. Given null, the click setters
 * clear the view's listener, so rebinding null removes an earlier handler.
 */
package unnamed;

import android.view.View;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.android.theme.ThemeManager;

/**
 * The layouts' binding adapters for any view: themed background colours and drawables (resource
 * ids, resolved for day or night), visibility, enabled state, click handlers and layout params.
 */
public class BindingComponent {

    public void setBackgroundColor(IComponent component, View view, int colorRes) {
        // The resolved colour is set as a plain int, so the view does not follow a later theme
        // switch until this runs again.
        view.setBackgroundColor(ThemeManager.getColor(view.getContext(), colorRes));
    }

    public void setBackgroundColorRes(IComponent component, View view, int colorRes) {
        setBackgroundColor(component, view, colorRes);
    }

    public void setThemeBackground(IComponent component, View view, int drawableRes) {
        view.setBackgroundResource(ThemeManager.getDrawableRes(view.getContext(), drawableRes));
    }

    public void setBackground(IComponent component, View view, int drawableRes) {
        setThemeBackground(component, view, drawableRes);
    }

    public void setBackgroundDrawable(IComponent component, View view, int drawableRes) {
        setThemeBackground(component, view, drawableRes);
    }

    public void setBackgroundDrawableRes(IComponent component, View view, int drawableRes) {
        setThemeBackground(component, view, drawableRes);
    }

    public void setBackgroundRes(IComponent component, View view, int drawableRes) {
        setThemeBackground(component, view, drawableRes);
    }

    public void setBackgroundResource(IComponent component, View view, int drawableRes) {
        setThemeBackground(component, view, drawableRes);
    }

    public void setVisibility(IComponent component, View view, int visibility) {
        // Takes the raw View constants, so INVISIBLE is reachable here but not through the boolean
        // overload.
        view.setVisibility(visibility);
    }

    /** true shows the view, false takes it out of the layout. */
    public void setVisibility(IComponent component, View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setEnabled(IComponent component, View view, boolean enabled) {
        view.setEnabled(enabled);
    }

    /** A click on the view goes to the listener as an item click, with no position or data. */
    public void setClickListener(IComponent component, View view, final ItemClickListener listener) {
        if (listener == null) {
            // Clearing matters for reused views: without it, a click would still reach the
            // previous handler.
            view.setOnClickListener(null);
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 and null stand for no position and no item, so the listener has to accept
                // both.
                listener.onItemClick(v, -1, null);
            }
        });
    }

    public void setDialogHandler(IComponent component, View view, final DialogEventHandler handler) {
        if (handler == null) {
            view.setOnClickListener(null);
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view is passed on so that one handler can tell the dialog's buttons
                // apart by id.
                handler.onDialogEvent(v);
            }
        });
    }

    public void setLayoutParam(IComponent component, View view, LayoutParam param) {
        // A null param leaves the view's current layout params as they are.
        if (param != null) {
            param.applyTo(view);
        }
    }
}
