/*
 * Quote list item that fills its numbers from list packets of type 10. setStockState copies total,
 * change and flag, then walks the packet's items. Reference items marked as limit or extra are
 * stored in their own fields, and every other index or value goes to setQuoteIndex.
 * getAccountStatus falls back to the base class unless limit is positive.
 */
package unnamed;

public class StockQuoteInfo extends BaseItemList {
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;

	public int change;
	public int flag = 0;
	public int total;

	@Override
	public int getAccountType() {
		return total;
	}

	@Override
	public int getAccountState() {
		return change;
	}

	private int limit;

	private int extra;

	@Override
	public int getStatus() {
		return 3009;
	}

	@Override
	public int getAccountStatus() {
		if (limit <= 0) {
			return super.getAccountStatus();
		}
		return limit;
	}

	public int getExtra() {
		return extra;
	}

	@Override
	public void setStockState(ProductTypeInfo data) {
		super.setStockState(data);
		if (data instanceof ListPacket) {
			ListPacket packet = (ListPacket) data;
			int listHxNo = packet.getPacketType();
			if (listHxNo == 10) {

				total = packet.getTotal();
				change = packet.getChange();
				flag = packet.getFlag();
				int len = packet.getItemCount();
				for (int i = 0; i < len; i++) {
					PacketItem item = packet.getItem(i);
					if (item instanceof PacketRefItem) {
						PacketRefItem rItem = (PacketRefItem) item;
						int index = rItem.getIndex();
						if (rItem.isLimitItem()) {
							limit = index;
						} else if (rItem.isExtraItem()) {
							extra = index;
						} else {
							setQuoteIndex(index);
						}

					} else if (item != null) {
						setQuoteIndex(item.getValue());
					}
				}

			}
		}
	}

}
