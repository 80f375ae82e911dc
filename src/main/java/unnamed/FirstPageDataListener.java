package unnamed;

/**
 * Told the trade home's cached configuration part by part (WeituoFirstPageQsCache.loadItems): the
 * list entries, the entry list and the grid entries, each as sent.
 */
public interface FirstPageDataListener {
    void notifyListDataArrive(String data);

    void notifyEntryListDataArrive(String data);

    void notifyGridListDataArrive(String data);
}
