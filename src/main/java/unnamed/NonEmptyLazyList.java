/*
 * A lazily computed list whose isEmpty answers false without running the compute supplier. The
 * null checks run only after the super constructor has taken both arguments.
 */
package unnamed;

import java.util.List;

public final class NonEmptyLazyList extends LazyComputedList {
    @Override
    public boolean isEmpty() {
        return false;
    }

    public NonEmptyLazyList(@NotNullable ComputeFactory storageManager, @NotNullable ValueSupplier<? extends List<? extends Declaration>> compute) {
        super(storageManager, compute);
        ParamChecks.checkNotNull(storageManager, "storageManager");
        ParamChecks.checkNotNull(compute, "compute");
    }
}
