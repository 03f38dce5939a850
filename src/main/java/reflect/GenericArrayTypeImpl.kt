/*
 * Implements java.lang.reflect.GenericArrayType over a given component type. Equality and hashing
 * use only the component type, so this instance equals any GenericArrayType whose component type
 * is equal. Both typeName and toString come from typeToString applied to the component, with "[]"
 * appended.
 */
package reflect

import java.lang.reflect.GenericArrayType
import java.lang.reflect.Type

// Array type whose component type is [elementType].
internal class GenericArrayTypeImpl(
        private val elementType: Type
) : GenericArrayType, Type {
    override fun getGenericComponentType(): Type {
        return elementType
    }

    override fun equals(other: Any?): Boolean {
        // Matches any GenericArrayType with an equal component type, consistent with hashCode
        // below.
        return other is GenericArrayType && genericComponentType == other.genericComponentType
    }

    override fun getTypeName(): String {
        // The component's name from typeToString, followed by "[]".
        return "${typeToString(elementType)}[]"
    }

    override fun hashCode(): Int {
        // Hashes by the component type alone, so it agrees with equals.
        return genericComponentType.hashCode()
    }

    override fun toString(): String {
        return this.typeName
    }
}
