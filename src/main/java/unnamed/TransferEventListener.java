package unnamed;

import android.text.Editable;
import android.view.View;

import java.util.Map;

/**
 * The presenter of a bank transfer page (CommonTransferInView): the page hands it the user's taps as numeric event
 * codes, each field's text as it changes, and its own life cycle.
 */
public interface TransferEventListener {

    /** An event of the page (1 bank list, 2 transfer, 6 balance, 8 bank chosen, 16 all money, dialog tags) with its
     *  values by key. */
    void handleEvent(View view, int event, Map<Integer, Object> params);

    /** The text of input 10 (amount), 11 (bank password) or 12 (fund password) changed. */
    void onInputChanged(int inputId, Editable editable);

    void onForeground();

    void onBackground();

    void onRemove();

    void parseRuntimeParam(BridgeMessage bridgeMessage);

    void request();
}
