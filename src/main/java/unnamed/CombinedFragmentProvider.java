/*
 * Answers each lookup by asking every provider in the stored list, in list order, and merging
 * their answers into one result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CombinedFragmentProvider implements zy2 {

    @kz3
    private final List<xy2> providers;

    public CombinedFragmentProvider(@kz3 List<? extends xy2> providers) {
        vr2.p(providers, "providers");
        this.providers = (List<xy2>) providers;
        providers.size();
        CollectionsKt.toSet(providers).size();
    }

    /**
     * Collects into a fresh list through yy2.a for each provider, then returns a separate copy
     * made by toList.
     */
    @Override
    @kz3
    public List<wy2> a(@kz3 x93 fqName) {
        vr2.p(fqName, "fqName");
        ArrayList<wy2> arrayList = new ArrayList<>();
        Iterator<xy2> it = this.providers.iterator();
        while (it.hasNext()) {
            yy2.a(it.next(), fqName, arrayList);
        }
        return CollectionsKt.toList(arrayList);
    }

    @Override
    public void b(@kz3 x93 fqName, @kz3 Collection<wy2> packageFragments) {
        vr2.p(fqName, "fqName");
        vr2.p(packageFragments, "packageFragments");
        Iterator<xy2> it = this.providers.iterator();
        while (it.hasNext()) {
            yy2.a(it.next(), fqName, packageFragments);
        }
    }

    @Override
    @kz3
    public Collection<x93> s(@kz3 x93 fqName, @kz3 dq2<? super aa3, Boolean> nameFilter) {
        vr2.p(fqName, "fqName");
        vr2.p(nameFilter, "nameFilter");
        HashSet<x93> hashSet = new HashSet<>();
        Iterator<xy2> it = this.providers.iterator();
        while (it.hasNext()) {
            hashSet.addAll(it.next().s(fqName, nameFilter));
        }
        return hashSet;
    }
}
