package unnamed;

/**
 * A page or helper that requests server data and receives the replies: the same contract as
 * ServerDataClient, under the name many pages implement.
 */
public interface MessageReceiver extends ServerDataClient {
}
