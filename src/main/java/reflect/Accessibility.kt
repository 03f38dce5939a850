/*
 * Reads and changes the JVM reflective-access flag of a Kotlin callable by mapping it to its
 * backing Java field, getter, setter, method or constructor. The getter and setter test the
 * callable's kind in the same order: mutable property, read-only property, property accessor, then
 * function. Mutable properties must come first, because every KMutableProperty is also a
 * KProperty, so swapping the branches would leave the setter untouched. Any other kind of callable
 * throws UnsupportedOperationException from both sides.
 */
package reflect

import java.lang.reflect.AccessibleObject
import kotlin.reflect.KCallable
import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty
import kotlin.reflect.KProperty
import kotlin.reflect.jvm.internal.asKCallableImpl

/**
 * The getter is true if any backing JVM member is accessible. The setter applies to every member
 * present, and null members are skipped.
 */
var KCallable<*>.isAccessible: kotlin.Boolean
    get() = if (this is KMutableProperty<*>) {
        // For example, if only the field was made accessible through Java reflection, this reads
        // true even while the getter method stays inaccessible.
        javaField?.isAccessible == true ||
                javaGetter?.isAccessible == true ||
                javaSetter?.isAccessible == true
    } else if (this is KProperty<*>) {
        javaField?.isAccessible == true || javaGetter?.isAccessible == true
    } else {
        // Accessors reach the field through their owning property, since the accessor itself
        // exposes only its JVM method.
        when (this) {
            is KProperty.Getter<*> -> {
                property.javaField?.isAccessible == true ||
                        javaMethod?.isAccessible == true
            }
            is KMutableProperty.Setter<*> -> {
                property.javaField?.isAccessible == true ||
                        javaMethod?.isAccessible == true
            }
            is KFunction<*> -> {
                // A function called with default arguments runs through a separate caller member,
                // so that member is checked as well.
                javaMethod?.isAccessible == true ||
                        (asKCallableImpl()?.defaultCaller?.member as? AccessibleObject)?.isAccessible == true ||
                        javaConstructor?.isAccessible == true
            }
            else -> throw UnsupportedOperationException("Unknown callable: $this (${this::class.java})")
        }
    }
    set(value) {
        if (this is KMutableProperty<*>) {
            javaField?.isAccessible = value
            javaGetter?.isAccessible = value
            javaSetter?.isAccessible = value
        } else if (this is KProperty<*>) {
            javaField?.isAccessible = value
            javaGetter?.isAccessible = value
        } else {
            when (this) {
                is KProperty.Getter<*> -> {
                    property.javaField?.isAccessible = value
                    javaMethod?.isAccessible = value
                }
                is KMutableProperty.Setter<*> -> {
                    property.javaField?.isAccessible = value
                    javaMethod?.isAccessible = value
                }
                is KFunction<*> -> {
                    // The default-argument caller is changed only when its member is an
                    // AccessibleObject, so calls that use defaults follow the same flag.
                    javaMethod?.isAccessible = value
                    (asKCallableImpl()?.defaultCaller?.member as? AccessibleObject)?.isAccessible = value
                    javaConstructor?.isAccessible = value
                }
                else -> throw UnsupportedOperationException("Unknown callable: $this (${this::class.java})")
            }
        }
    }
