package unnamed;

import android.content.Context;
import android.view.View;

import com.evtanix.android.weituo.flashorder.chicang.FlashOrderChicangDataItem;

/**
 * Deal flash order chi cang item view generator
 */
public interface FlashOrderItemViewFactory {
    /**
     * Creates the item view.
     * 
     * @param itemData flash order item data
     */
    public View createItemView(Context context, FlashOrderChicangDataItem itemData, View convertView);
}
