/*
 * Holds an immutable pair of lower and upper values of one type. component1 and component2 return
 * the same values as getLowerValue and getUpperValue, so the pair can be unpacked like a Kotlin
 * data class. equals and hashCode are both built from the two values.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * @param <T> 上下界数据类型
 */
public final class ApproximationBounds<T> {

    private final T lower;

    private final T upper;

    public ApproximationBounds(T lower, T upper) {
        this.lower = lower;
        this.upper = upper;
    }

    public final T getLowerValue() {
        return lower;
    }

    public final T getUpperValue() {
        return upper;
    }

    public final T component1() {
        return lower;
    }

    public final T component2() {
        return upper;
    }

    /**
     * Two bounds are equal when both values match by Intrinsics.areEqual. The generic type is
     * not compared.
     */
    @Override
    public boolean equals(Object obj) {
        // If the object is compared with itself, it is equal at once without comparing the values.
        if (this != obj) {
            if (!(obj instanceof ApproximationBounds)) {
                return false;
            } else {
                ApproximationBounds other = (ApproximationBounds) obj;
                if (!Intrinsics.areEqual(this.lower, other.lower)) {
                    return false;
                } else {
                    return Intrinsics.areEqual(this.upper, other.upper);
                }
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // A null value counts as 0. Example: lower with hash 2 and upper with hash 5 gives 2*31 +
        // 5 = 67, so swapping the two values usually changes the hash.
        hash += (lower != null ? ((Object) lower).hashCode() : 0) * 31;
        hash += (upper != null ? ((Object) upper).hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        return "ApproximationBounds(lower=" + this.lower + ", upper=" + this.upper + ")";
    }
}
