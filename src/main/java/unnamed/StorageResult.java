package unnamed;

/**
 * What a load of the saved trade accounts gave: whether saved data was read and how many
 * accounts came out of it.
 */
public class StorageResult {
    public final boolean success;
    public final int count;

    public StorageResult(boolean success, int count) {
        this.success = success;
        this.count = count;
    }
}
