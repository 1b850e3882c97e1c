/*
 * Orders PriorityEntry objects by their priority fields using Intrinsics.compare; arguments of any
 * other type throw ClassCastException.
 */
package support;

import internal.Intrinsics;

import java.util.Comparator;

public final class PriorityComparator implements Comparator {

    @Override
    public final int compare(Object obj, Object obj2) {
        PriorityEntry first = (PriorityEntry) obj;
        PriorityEntry second = (PriorityEntry) obj2;
        return Intrinsics.compare(first.priority, second.priority);
    }
}
