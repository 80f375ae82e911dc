package unnamed;

/**
 * Base of the structured replies (tables, texts, binaries) that StructCodec builds.
 */
public abstract class StuffBaseStruct extends ResponseData {

    private static final long serialVersionUID = 3L;
}
