package unnamed;

import java.util.Comparator;

/**
 * Orders loan period names by their place in the given list of periods (the zrt_loan_rcqx array),
 * not alphabetically; a name not in the list comes after those that are.
 */
public class RcqxComparator implements Comparator<String> {

    private final String[] order;

    public RcqxComparator(String[] order) {
        this.order = order;
    }

    @Override
    public int compare(String a, String b) {
        return Integer.compare(indexOf(a), indexOf(b));
    }

    private int indexOf(String name) {
        if (order != null) {
            for (int i = 0; i < order.length; i++) {
                if (order[i].equals(name)) {
                    return i;
                }
            }
        }
        return Integer.MAX_VALUE;
    }
}
