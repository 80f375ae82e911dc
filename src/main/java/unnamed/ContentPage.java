package unnamed;

/**
 * A page of a broker's content pages that its navigation page switches between: told the page
 * events, and asked to send and given its data.
 */
public interface ContentPage extends PageComponent, ServerDataClient {
}
