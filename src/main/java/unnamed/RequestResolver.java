package unnamed;

/**
 * Resolves a {@link HttpResponse2} into a {@link ResponseInfo}.
 */
public interface RequestResolver
{

    /**
     * Check whether this resolver can handle the given {@link HttpResponse2}.
     * 
     * @param res the response to check
     * @return true if it can be handled
     */
    boolean canHandle(HttpResponse2 res);
    
    /**
     * Parse the response.
     * 
     * @param res the response to parse  
     * @return the parsed result
     */
    public ResponseInfo resolve(HttpResponse2 res);

}
