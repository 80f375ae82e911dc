package unnamed;

import kotlin.collections.CollectionsKt;

public final class PathKt {
    /**
     * Joins the parts of a path into a [String], separated by "/".
     */
    @kz3
    public static final String joinPath(@kz3 fa3 path) {
        vr2.p(path, "<this>");
        // An empty path gives an empty string. Segments are joined as they are, so a "/" inside
        // one stays in the result.
        return CollectionsKt.joinToString(path.j(), "/", "", "", -1, "...", null);
    }
}
