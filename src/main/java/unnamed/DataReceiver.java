/*
 * Contract for receiving a ResponseData together with its data handler.
 */
package unnamed;

public interface DataReceiver {
	int CODE_1 = 1;
	int CODE_2 = 2;

	public void receiveData(ResponseData rcvMessage, AbstractDataHandler dataHandler);
}
