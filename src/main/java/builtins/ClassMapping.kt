/*
 * True only for a companion object whose enclosing class ID is in allBuiltinFqNames; a missing
 * ClassId or outer class gives false.
 */
package builtins

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.DescriptorUtils
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt

fun BuiltInClassNames.isFqNameInBuiltIns(classDescriptor: ClassDescriptor): Boolean {
    return DescriptorUtils.isCompanionObject(classDescriptor) && DescriptorUtilsKt.getClassId(classDescriptor)?.outerClassId in allBuiltinFqNames
}
