/*
 * Info provider built from a fixed array of ItemInfo descriptions, passing null as the second
 * argument to its base class. createItems turns each description, in order, into one item through
 * the inherited createItem while holding the object's lock.
 */
package unnamed;

public class CompositeInfoProvider extends BaseInfoProvider {
    private final ItemInfo[] infos;

    public CompositeInfoProvider(Class hostClass, boolean useSnakeCase, ItemInfo[] infos) {
        super(hostClass, null, useSnakeCase);

        this.infos = infos;
    }

    @Override
    public synchronized InfoItem[] createItems() {
        InfoItem[] items = new InfoItem[infos.length];
        for (int i = 0; i < items.length; ++i) {
            ItemInfo info = infos[i];

            items[i] = createItem(info.name, info.mode, info.type, info.priority, info.flag);
        }
        return items;
    }
}
