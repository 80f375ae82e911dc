/*
 * Adds the operations-ad row to the first page. It picks the layout lazily from the device type
 * and a resource flag, and refuses to add a second ad view. The first created view is bound into
 * the creator's shared mAdsYunYing field and reused on later calls, with only the show mode
 * changing by position.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.component.firstpage.qs.AdsYunYingQsAd;
import com.evtanix.android.component.firstpage.qs.FirstpageNodeCreatorQs;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

public class FirstpageAdsYunYingNode extends BaseFirstPageNode {

    public int adParamFirst;
    public int adParamSecond;

    public FirstpageAdsYunYingNode(int mLayoutId) {
        super(mLayoutId);
        // The layout id is assigned again after the super call, so getLayoutId returns it as given
        // instead of choosing one.
        this.mLayoutId = mLayoutId;
    }

    public FirstpageAdsYunYingNode() {
        super();
    }

    @Override
    public int getLayoutId() {
        // A zero id means no layout was chosen yet; the choice is made once and cached. A
        // floating-node device takes priority over the resource flag.
        if (mLayoutId == 0) {
            if (DeviceTypeUtil.isFloatingNodeDevice(HexinApplication.getInstance())) {
                mLayoutId = R.layout.firstpage_node_ad_with_floatingnode;
            } else {
                if (HexinApplication.getInstance().getResources().getBoolean(R.bool.firstpage_node_adsyunying_is_sx_type)) {
                    mLayoutId = R.layout.firstpage_node_adsyunying_qs_sx_type;
                } else {
                    mLayoutId = R.layout.firstpage_node_adsyunying_qs;
                }
            }
        }
        return mLayoutId;
    }

    @Override
    public int getNodeType() {
        return 2;
    }

    @Override
    public boolean canAddNode(LinearLayout linearLayout, AbsFirstpageNodeQs node) {
        // Blocks duplicates: the node is refused if the layout already holds a view with the ad
        // id.
        return linearLayout.findViewById(R.id.ads_yunying) == null;
    }

    @Override
    public boolean isCreatorEnabled(FirstpageNodeCreatorQs qs) {
        return qs.mAdsYunYing == null;
    }

    @Override
    public View createNodeView(FirstpageNodeCreatorQs qs, View rowView, int position) {
        // Only the first call casts rowView and sets its id and the two ad params. Later calls
        // ignore rowView and return the stored view, so changes to adParamFirst or adParamSecond
        // after that are not applied.
        if(qs.mAdsYunYing == null) {
            qs.mAdsYunYing = (AdsYunYingQsAd) rowView;
            qs.mAdsYunYing.setId(R.id.ads_yunying);
            qs.mAdsYunYing.setParams(adParamFirst, adParamSecond);
        }
        // Position 0 selects show mode 0; any other position selects mode 1.
        if (position == 0) {
            qs.mAdsYunYing.setAdShowMode(0);
        } else {
            qs.mAdsYunYing.setAdShowMode(1);
        }
        return qs.mAdsYunYing;
    }
}
