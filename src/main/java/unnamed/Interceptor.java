package unnamed;

/**
 * Implementations may throw, so callers must handle Exception.
 */
public interface Interceptor {

    /**
     * interceptor method.
     *
     * @param response response to be intercepted.
     * @return the interception result.
     */
    InterceptResult intercept(ResponseInfo response) throws Exception;
}
