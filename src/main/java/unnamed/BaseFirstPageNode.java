package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.component.firstpage.qs.FirstpageNodeCreatorQs;

/**
 * A kind of home page node as the node registry holds it: its module id (the tid of the node
 * list), the layout its view is inflated from, and how the creator adds the view. By default a
 * node is inflated afresh, tracked and added to the page; the ad node overrides this to reuse its
 * one view.
 */
public abstract class BaseFirstPageNode implements FirstpageNodeHandler {

    /** The layout given at construction; 0 means the node's default layout. */
    protected int mLayoutId;

    public BaseFirstPageNode() {
    }

    public BaseFirstPageNode(int layoutId) {
        this.mLayoutId = layoutId;
    }

    /** The module id (tid) of the node list entries this node is built for. */
    @Override
    public abstract int getNodeType();

    @Override
    public abstract int getLayoutId();

    /** Whether the built node is tracked by the creator. */
    @Override
    public boolean canAddNode(LinearLayout container, AbsFirstpageNodeQs node) {
        return true;
    }

    /** Whether the built node stays out of the container: exactly when it is not tracked. */
    @Override
    public boolean canRemoveNode(LinearLayout container, AbsFirstpageNodeQs node) {
        return !canAddNode(container, node);
    }

    /** The view to use for the node; by default the inflated one. */
    @Override
    public View createNodeView(FirstpageNodeCreatorQs creator, View view, int position) {
        return view;
    }

    /** Whether the creator inflates the node's layout. */
    @Override
    public boolean isCreatorEnabled(FirstpageNodeCreatorQs creator) {
        return true;
    }

    /** Whether the node gets the page's node event listener. */
    @Override
    public boolean isVisible() {
        return true;
    }
}
