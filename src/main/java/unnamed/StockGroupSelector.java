/*
 * List model for choosing a stock group. When a ListPacket state arrives it passes each child's
 * value to setQuoteIndex, and it keeps a selected index within the quote list's range.
 */
package unnamed;

public class StockGroupSelector extends BaseItemList {

	public int selectedIndex;

	@Override
	public void setStockState(ProductTypeInfo stockState) {
		super.setStockState(stockState);
		if(stockState instanceof ListPacket){
			ListPacket packet = (ListPacket)stockState;
			int count = packet.getChildCount();
			for(int i = 0;i<count;i++){
				setQuoteIndex(packet.getChild(i).getValue());
			}
			
		}
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * -1 signals a state that is not a ListPacket, including null.
	 */
	public int getItemCount() {
		if(stockState instanceof ListPacket){
			return ((ListPacket)stockState).getChildCount();
		}
		return -1;
	}

	public int getMaxCount() {
		if(stockState instanceof ListPacket){
			return ((ListPacket)stockState).getMaxItems();
		}
		return -1;
	}

	/**
	 * Ignores indexes outside 0..count-1 and any call while quoteList is null: with 4 entries, 4
	 * is dropped and 3 is kept.
	 */
	public void setSelectedIndex(int selectedIndex) {
		if(quoteList != null){
			int count = quoteList.getCount();
			if( selectedIndex >=0 && selectedIndex < count){
				this.selectedIndex = selectedIndex;
			}
		}		
	}

	@Override
	public int getStatus() {
		return 3005;
	}

	
	
}
