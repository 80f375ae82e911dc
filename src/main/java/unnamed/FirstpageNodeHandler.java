package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.component.firstpage.qs.FirstpageNodeCreatorQs;

/**
 * Contract for building first-page nodes inside a LinearLayout container: the node's module id
 * (getNodeType) and the layout it is inflated from (getLayoutId).
 */
public interface FirstpageNodeHandler {
    boolean canAddNode(LinearLayout linearLayout, AbsFirstpageNodeQs absFirstpageNodeQs);

    boolean canRemoveNode(LinearLayout linearLayout, AbsFirstpageNodeQs absFirstpageNodeQs);

    View createNodeView(FirstpageNodeCreatorQs firstpageNodeCreatorQs, View view, int position);

    int getNodeType();

    int getLayoutId();

    boolean isCreatorEnabled(FirstpageNodeCreatorQs firstpageNodeCreatorQs);

    boolean isVisible();
}
