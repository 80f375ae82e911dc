package unnamed;

import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.List;

/**
 * 页面节点回调接口
 */
public interface PageNodeCallback {
    
    /**
     * 填充节点视图组
     * @param parent 父容器
     * @param startIndex 起始索引
     * @param viewSet 视图容器集合
     */
    void fillNodeViews(ViewGroup parent, int startIndex, 
                       SparseArray<NodeViewData> viewSet);
    
    /**
     * 填充节点列表
     * @param parent 父容器
     * @param startIndex 起始索引
     * @param dataSet 数据容器集合
     */
    void fillNodeList(ViewGroup parent, int startIndex,
                      SparseArray<List<PageComponent>> dataSet);
    
    /**
     * 加载节点列表
     * @param containerId 容器ID
     * @param items 组件列表
     */
    void putNodeList(int containerId, List<PageComponent> items);
}
