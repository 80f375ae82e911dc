package unnamed;

// 按钮选中状态监听接口
public interface StateListener
{
    /**
     * 用于更新选中组件一些显示状态
     * 
     * @param index
     */
    public void onSelectChanged(int index);

    /**
     * 用来不更改实体对象，而通过组件来保存和管理一些状态
     * 
     * @param key
     * @param selected
     */
    public void onStateChanged(String key, boolean selected);

}
