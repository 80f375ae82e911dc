package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.databinding.IComponent;

/**
 * The layouts' binding adapters for lists: the adapter a list shows.
 */
public class RecyclerViewBindingAdapter {

    public void setAdapter(IComponent component, RecyclerView view, RecyclerView.Adapter<?> adapter) {
        if (view.getAdapter() != adapter) {
            view.setAdapter(adapter);
        }
    }
}
