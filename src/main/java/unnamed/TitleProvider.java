package unnamed;

/**
 * A page content view that gives the title of the dialog it is shown in.
 */
public interface TitleProvider {
    String getTitle();
}
