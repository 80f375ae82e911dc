package unnamed;

/**
 * An action a caller hands over to be carried out at once, such as a page jump asked for by
 * another app.
 */
public interface ExecutableAction {

    void execute();
}
