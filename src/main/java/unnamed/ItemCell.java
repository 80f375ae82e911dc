package unnamed;

/**
 * 列表中的表格控件实现该接口，列表通过该接口向表格控件设置数据
 */
public interface ItemCell extends Typed {
    /**
     * 设置数据, 根据当前状态向表格填充相应的数据
     * 
     * @param outBounds
     *            表格的外边界
     * @param header
     *            表格的列信息
     * @param index
     *            表格的索引
     * @param subIndex
     *            表格的子索引
     * @param isSelected
     *            是否处于选中状态
     */
    public void setData(IntBounds outBounds, ColumnInfo header, int index, int subIndex, boolean isSelected);
}
