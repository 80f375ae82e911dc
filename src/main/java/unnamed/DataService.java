/*
 * Defines a service contract for removal, backgrounding, receiving fixed-price indicator data and
 * dispatching a stock item, with nested callback contracts for ready and result events and for
 * lifecycle events.
 */
package unnamed;

public interface DataService {

	public interface ActionListener {

		public void onReady();

		public void onResult(StockItem stock);
	}
	
	/**
	 * The lifecycle listener for dataService
	 */
	public interface LifecycleListener2 {
		public void onRemove();

		public void onBackground();

		public void onForeground();

		public void onActivity();

		public void notifyDataArrived(FixedPriceIndicatorPresenter.FixedPriceIndicatorData data);
	}

	void onRemove();

	void onBackground();

	void notifyDataArrived(FixedPriceIndicatorPresenter.FixedPriceIndicatorData data);

	void dispatch(StockItem stock);
}
