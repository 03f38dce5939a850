/*
 * Computes the runtime class that a Kotlin reflection classifier or type erases to. A KType defers
 * to its classifier, a KClass maps to itself, and a type parameter recurses into one of its upper
 * bounds.
 */
package reflect

import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlin.reflect.KTypeParameter
import kotlin.reflect.jvm.internal.KTypeImpl
import kotlin.reflect.jvm.internal.KotlinReflectionInternalError
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind

fun KClassifier.jvmErasure(): KClass<*> =
    when (this) {
        is KClass<*> -> this
        is KTypeParameter -> (
            upperBounds.firstOrNull {
                // Picks the first bound that is a class but not an interface or annotation. For T
                // : Comparable<T>, Number, this skips Comparable and yields Number::class. If no
                // bound qualifies, the first bound is used, and with no bounds the result is
                // Any::class.
                val classDescriptor = (it as KTypeImpl).type.constructor.declarationDescriptor as? ClassDescriptor
                classDescriptor?.kind?.let { kind ->
                    kind != ClassKind.INTERFACE && kind != ClassKind.ANNOTATION_CLASS
                } ?: false
            } ?: upperBounds.firstOrNull()
        )?.jvmErasure() ?: Any::class
        else -> throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $this")
    }

/**
 * A type whose classifier is null throws here instead of returning a class.
 */
fun KType.jvmErasure(): KClass<*> = classifier?.jvmErasure()
    ?: throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $this")
