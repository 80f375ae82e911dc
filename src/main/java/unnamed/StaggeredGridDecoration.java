/*
 * Adapts a StaggeredGridLayoutManager to the LayoutManagerHelper contract of BaseItemDecoration,
 * reading orientation and span count from the manager and each item's span placement from its
 * layout params.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evtanix.android.view.base.recyclerview.decoration.BaseItemDecoration;

public class StaggeredGridDecoration extends BaseItemDecoration.LayoutManagerHelper<StaggeredGridLayoutManager> {
    public StaggeredGridDecoration(StaggeredGridLayoutManager staggeredGridLayoutManager) {
        super(staggeredGridLayoutManager);
    }

    @Override // com.evtanix.android.view.base.recyclerview.decoration.BaseItemDecoration.LayoutManagerHelper
    public int getOrientation() {
        return this.layoutManager.getOrientation();
    }

    @Override // com.evtanix.android.view.base.recyclerview.decoration.BaseItemDecoration.LayoutManagerHelper
    public int getSpanCount() {
        return this.layoutManager.getSpanCount();
    }

    @Override // com.evtanix.android.view.base.recyclerview.decoration.BaseItemDecoration.LayoutManagerHelper
    public int getSpanIndex(View view) {
        // Casts the view's layout params, so the view must be laid out by a
        // StaggeredGridLayoutManager or a ClassCastException follows.
        return ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
    }

    @Override // com.evtanix.android.view.base.recyclerview.decoration.BaseItemDecoration.LayoutManagerHelper
    public int getSpanSize(View view) {
        // A full-span item occupies every span, for example 3 in a three-span grid; any other item
        // occupies one.
        return ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).isFullSpan() ? getSpanCount() : 1;
    }
}
