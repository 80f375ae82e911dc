package unnamed;

/**
 * A reply whose body is parsed by field name (see ResponseReader).
 */
public abstract class ProtocolStruct extends StuffBaseStruct {

    private static final long serialVersionUID = 4L;
}
