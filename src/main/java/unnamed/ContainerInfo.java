package unnamed;

/**
 * A page component that names its own statistics (cbas) id when it is created; it is given the
 * id the page would get by default.
 */
public interface ContainerInfo {

    String onComponentCreateCbasId(String defaultCbasId);
}
