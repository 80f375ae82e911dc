/*
 * View holder that adds nothing to ListItemViewHolder and only passes the item view to its
 * constructor.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

import android.view.View;

import com.evtanix.android.component.listview.ListItemViewHolder;

public class SimpleListItemHolder extends ListItemViewHolder {
    public SimpleListItemHolder(@NotNull View itemView) {
        super(itemView);
    }
}
