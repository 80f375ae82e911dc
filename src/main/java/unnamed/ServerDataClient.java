package unnamed;

/**
 * A requester of server data. request() sends its request (with the instance id ReceiverInstanceRegistry
 * gave it); receive() is called with each reply addressed to that instance, on the network thread.
 */
public interface ServerDataClient {

    void receive(ResponseData data);

    void request();
}
