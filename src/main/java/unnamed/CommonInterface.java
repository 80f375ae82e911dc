package unnamed;

import org.jetbrains.annotations.NotNull;

/**
 * Element exposing a non-null descriptor and whether it acts function-like.
 */
public interface CommonInterface extends BaseElement
{
    @NotNull
    Descriptor getDescriptor();
    
    boolean isFunctionLike();
}
