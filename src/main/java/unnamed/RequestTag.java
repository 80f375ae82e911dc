package unnamed;

/**
 * The user parameters PushSafeUrlInterceptor takes off a request, kept on it to ask for a new token.
 */
public class RequestTag {
    public String phone;
    public String account;
}
