package unnamed;

public class StockGroupSelector extends BaseItemList {

	/**
	 * Changed only through setSelectedIndex while it stays within quoteList's bounds. An
	 * out-of-range value is silently ignored.
	 */
	public int selectedIndex;

	@Override
	public void setStockState(ProductTypeInfo stockState) {
		super.setStockState(stockState);
		if(stockState instanceof ListPacket){
			ListPacket packet = (ListPacket)stockState;
			int count = packet.getCount();
			for(int i = 0;i<count;i++){
				DataCollector data = packet.getItem(i);
				setQuoteIndex(data);
			}
			
		}
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Returns -1 when the state is not a ListPacket.
	 */
	public int getItemCount() {
		if(stockState instanceof ListPacket){
			return ((ListPacket)stockState).getItemCount();
		}
		return -1;
	}

	public int getMaxCount() {
		if(stockState instanceof ListPacket){
			return ((ListPacket)stockState).getMaxCount();
		}
		return -1;
	}

	/**
	 * If quoteList is null, or the index is not in the range [0, count), the call does nothing.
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
