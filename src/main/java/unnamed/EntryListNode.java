/*
 * A first-page node of type 1 whose layout falls back to a default entry-list layout when none is
 * given. When the node view is created, it hands its EntryDelegate to the view. The delegate comes
 * from a constructor or from setViewAdapter2, and stays null otherwise.
 */
package unnamed;

import android.view.View;

import com.evtanix.android.component.firstpage.qs.EntryListQs;
import com.evtanix.android.component.firstpage.qs.FirstpageNodeCreatorQs;
import com.evtanix.plat.android.R;

public class EntryListNode extends BaseFirstPageNode {

    public EntryListNode(EntryListQs.EntryDelegate viewAdapter) {
        this.viewAdapter = viewAdapter;
    }

    public EntryListNode(int layoutId) {
        super(layoutId);
    }

    public EntryListNode(int layoutId, EntryListQs.EntryDelegate viewAdapter) {
        super(layoutId);
        this.viewAdapter = viewAdapter;
    }

    public EntryListNode() {

    }

    @Override
    public int getNodeType() {
        return 1;
    }

    public EntryListQs.EntryDelegate viewAdapter;

    @Override
    public int getLayoutId() {
        // mLayoutId of 0 means no layout id was supplied.
        if (mLayoutId == 0) {
            //默认布局
            return R.layout.firstpage_node_entrylist_qs;
        }
        return mLayoutId;
    }

    public void setViewAdapter2(EntryListQs.EntryDelegate delegate) {
        this.viewAdapter = delegate;
    }

    @Override
    public View createNodeView(FirstpageNodeCreatorQs nodeCreator, View view, int connerType) {
        nodeCreator.mEntryViewIndex = connerType;
        if (view instanceof EntryListQs) {
            ((EntryListQs) view).setViewAdapter(viewAdapter);
        }
        return view;
    }
}
