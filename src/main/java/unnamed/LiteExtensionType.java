package unnamed;

import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite;

/**
 * Adds no members of its own to GeneratedMessageLite.d.
 */
public interface LiteExtensionType extends GeneratedMessageLite.d
{
}
