package unnamed;

import android.widget.EditText;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.android.theme.ThemeManager;

/**
 * The layouts' binding adapters for edit texts: the themed hint colour (a resource id).
 */
public class EditTextBindingAdapter {

    public void setHintTextColor(IComponent component, EditText view, int colorRes) {
        view.setHintTextColor(ThemeManager.getColor(view.getContext(), colorRes));
    }
}
