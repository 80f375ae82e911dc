/*
 * Checks a descriptor against the subclass's ordered list: the first Checks whose b accepts it
 * returns its a result. When none accepts it, mj3.a.b is returned.
 */
package unnamed;

import java.util.List;

import kotlin.reflect.jvm.internal.impl.util.Checks;

/**
 * 功能检查的抽象类
 */
public abstract class FunctionCheckerBase {

    @kz3
    public final mj3 check(@kz3 qy2 functionDescriptor) {
        vr2.p(functionDescriptor, "functionDescriptor");

        for (Checks checks : getChecks()) {
            if (!checks.b(functionDescriptor)) {
                continue;
            }
            return checks.a(functionDescriptor);
        }

        return mj3.a.b;
    }

    @kz3
    public abstract List<Checks> getChecks();
}
