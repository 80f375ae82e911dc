package unnamed;

import android.content.Context;

/**
 * Parser of the self-stock news lists for column type 2: the same list as PrimaryNewsParser reads.
 */
public class SecondaryNewsParser extends PrimaryNewsParser {

    public SecondaryNewsParser(Context context, int processorType) {
        super(context, processorType);
    }
}
