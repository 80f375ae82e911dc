/*
 * Callback receiving a RefreshLayout with its previous and new RefreshState.
 */
package unnamed;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshStateListener {

    /**
     * 所有状态改变都会回调<br/>
     */
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
