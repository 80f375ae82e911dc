/*
 * Runs the base setStockState first, then acts only on ListPacket input. Other ProductTypeInfo
 * values get the base handling alone, and getStatus always reports 3007.
 */
package unnamed;

/**
 * 收到类型为7的列表包时，逐项交给setQuoteIndex处理。
 */

public class ListResultHandler extends BaseItemList {
    @Override
    public void setStockState(ProductTypeInfo pi) {
        super.setStockState(pi);
        if (pi instanceof ListPacket) {
            ListPacket nodeInfo = (ListPacket) pi;
            if (nodeInfo.getPageType() == 7) {
                for (int i = 0; i < nodeInfo.getChildCount(); i++) {
                    setQuoteIndex(nodeInfo.getChild(i).getValue());
                }
            }
        }
    }

    @Override
    public int getStatus() {
        return 3007;
    }
}
