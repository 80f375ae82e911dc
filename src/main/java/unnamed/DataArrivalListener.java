package unnamed;

/**
 * Told when a part of the trade home's configuration arrives (WeituoFirstPageQsCache): the part's
 * type (10 the list entries, 20 the grid entries, 25 the ads) and its data as sent.
 */
public interface DataArrivalListener {
    void notifyDataArrive(int type, String data);
}
