/*
 * Data class holding a mutable list of BaseObject items as a single BaseObject.
 */
package unnamed

public data class MultiObject(var obj: List<out BaseObject>) : BaseObject()
