package unnamed;

import android.content.Context;

/**
 * Parser of the self-stock news lists for column type 3, paged by item: the list PrimaryNewsParser
 * reads, with the seq the next page starts after in its header under KEY_NEXT_SEQ.
 */
public class RemoteParser extends PrimaryNewsParser {

    public static final String KEY_NEXT_SEQ = "nextSeq";

    public RemoteParser(Context context, int processorType) {
        super(context, processorType);
    }
}
