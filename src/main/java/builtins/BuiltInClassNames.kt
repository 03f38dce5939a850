/*
 * Builds a fixed set of top-level class IDs for the numeric primitive types plus String, Boolean
 * and Enum, used to recognize built-in classes.
 */
package builtins

import kotlin.reflect.jvm.internal.impl.builtins.PrimitiveType
import kotlin.reflect.jvm.internal.impl.builtins.StandardNames
import kotlin.reflect.jvm.internal.impl.name.ClassId

object BuiltInClassNames {
    /**
     * The LinkedHashSet keeps insertion order and drops any duplicate IDs.
     */
    val builtinFqNames: Set<ClassId> =
        (PrimitiveType.NUMBER_TYPES.map { StandardNames.getPrimitiveFqName(it) } + StandardNames.FqNames.string.toSafe() + StandardNames.FqNames._boolean.toSafe() + StandardNames.FqNames._enum.toSafe())
            .mapTo(LinkedHashSet()) { ClassId.topLevel(it) }

    val allBuiltinFqNames: Set<ClassId>
        get() = builtinFqNames
}
