package collection

import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope
import kotlin.reflect.jvm.internal.impl.utils.SmartList

/**
 * Creates a union of two collections.
 *
 * @param collection1 the first collection (may be null)
 * @param collection the second collection
 * @return the union of the two collections
 */
fun <T> union(collection1: Collection<T>?, collection: Collection<T>): Collection<T>? =
    when {
        // An empty second collection returns the first as it is, so the result is null only when
        // the first is null and the second is empty.
        collection.isEmpty() -> {
            collection1
        }
        collection1 == null -> {
            collection
        }
        // A LinkedHashSet argument is changed in place and returned, so the caller's own set
        // grows.
        collection1 is LinkedHashSet -> {
            collection1.apply {
                addAll(collection)
            }
        }
        else -> {
            // Other collections are copied. Duplicates collapse and first-seen order is kept.
            LinkedHashSet(collection1).apply {
                addAll(collection)
            }
        }
    }

/**
 * Filters the scopes, dropping null entries and [MemberScope.Empty].
 *
 * @param scopes the scopes to filter
 * @return a list of filtered scopes
 */
fun filterScopes(scopes: Iterable<MemberScope?>): SmartList<MemberScope> {
    return SmartList<MemberScope>().apply {
        scopes.forEach {
            // Null entries and the root scope are left out. Everything else is added.
            if (it != null && it != MemberScope.Empty.INSTANCE) {
                add(it)
            }
        }
    }
}
