package unnamed;

import android.text.Editable;
import android.view.View;

import java.util.Map;

/**
 * What a securities to bank transfer page (CommonTransferOutView) hands its presenter (BankTransferPresenter): the
 * taps and dialog answers as numeric ids with their values by key, the typed texts and the page's life cycle.
 */
public interface BankTransferContract {

    /** A tap or a dialog's answer (1 bank list, 2 transfer, 4 confirm, 5 refresh, 8 bank chosen, 9 help, 16 all
     *  money) with its values by key. */
    void onViewClick(View clickView, int id, Map<Integer, Object> data);

    /** The text of input 10 (amount), 11 (bank password) or 12 (fund password) changed. */
    void onTextChanged(int id, Editable editable);

    void onForeground();

    void onBackground();

    void onRemove();

    void parseRuntimeParam(RuntimeParam param);

    void request();
}
