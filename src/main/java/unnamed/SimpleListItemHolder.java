package unnamed;

import android.view.View;

import com.evtanix.android.component.listview.ListItemViewHolder;

public class SimpleListItemHolder extends ListItemViewHolder {
    public SimpleListItemHolder(@NotNull View itemView) {
        super(itemView);
    }
}
