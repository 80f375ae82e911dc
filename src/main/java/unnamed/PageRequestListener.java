package unnamed;

/**
 * A trade form with a pick list: the row picked, a dialog button, the next page of the list and a
 * help reply.
 */
public interface PageRequestListener {

    void notifySelectColumn(int position);

    void notifyDialogClick(boolean isOK, int id);

    void requestNextPage(int page);

    void requestHelp(ResponseData data);
}
