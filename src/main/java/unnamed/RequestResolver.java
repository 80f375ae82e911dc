package unnamed;

/**
 * Resolves a {@link HttpResponseHeaders} into a {@link ResponseInfo}.
 */
public interface RequestResolver
{

    /**
     * Check whether this resolver can handle the given {@link HttpResponseHeaders}.
     * 
     * @param res the response to check
     * @return true if it can be handled
     */
    boolean canHandle(HttpResponseHeaders res);
    
    /**
     * Parse the response.
     * 
     * @param res the response to parse  
     * @return the parsed result
     */
    public ResponseInfo resolve(HttpResponseHeaders res);

}
