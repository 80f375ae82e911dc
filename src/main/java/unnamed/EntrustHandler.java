package unnamed;

/**
 * The session's handler of trade (entrust) messages: CommunicationBridge makes one and hands it to
 * MiddlewareProxy.init with the other managers; the app's code calls none of its members.
 */
public class EntrustHandler {
}
