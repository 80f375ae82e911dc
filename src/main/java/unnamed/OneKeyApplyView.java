package unnamed;

import java.util.ArrayList;

/**
 * What a one-key apply screen shows for its items: the list, an alert and the confirm before the apply.
 */
public interface OneKeyApplyView<T> {
    void createApplyStockView(ArrayList<T> applyStockModelList);

    void showAlertDialog(String title, String message, int dialogType);

    void showOneKeyApplyConfirmDialog(String[] data, ArrayList<T> selectApplyModel);
}
