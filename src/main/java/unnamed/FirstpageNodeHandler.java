package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.component.firstpage.qs.FirstpageNodeCreatorQs;

/**
 * Contract for building and counting first-page nodes inside a LinearLayout container.
 */
public interface FirstpageNodeHandler {
    boolean canAddNode(LinearLayout linearLayout, AbsFirstpageNodeQs absFirstpageNodeQs);

    boolean canRemoveNode(LinearLayout linearLayout, AbsFirstpageNodeQs absFirstpageNodeQs);

    View createNodeView(FirstpageNodeCreatorQs firstpageNodeCreatorQs, View view, int i);

    int getNodeCount();

    int getNodeType();

    boolean isCreatorEnabled(FirstpageNodeCreatorQs firstpageNodeCreatorQs);

    boolean isVisible();
}
