/*
 * Rebuilds a KFunction for a lambda or function object from the Kotlin Metadata annotation on its
 * class. It decodes the function proto from data1 and data2 and deserializes it into a descriptor.
 * That descriptor is wrapped as a local function. Null is returned when the annotation is missing,
 * data1 is empty or deserialization yields nothing.
 */
package reflect

import kotlin.reflect.KFunction
import kotlin.reflect.jvm.internal.EmptyContainerForLocal
import kotlin.reflect.jvm.internal.KFunctionImpl
import kotlin.reflect.jvm.internal.deserializeToDescriptor
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.TypeTable
import kotlin.reflect.jvm.internal.impl.metadata.jvm.deserialization.JvmMetadataVersion
import kotlin.reflect.jvm.internal.impl.metadata.jvm.deserialization.JvmProtoBufUtil
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.MemberDeserializer

fun <R> Function<R>.reflect(): KFunction<R>? {
    val metadata = javaClass.getAnnotation(Metadata::class.java) ?: return null
    // ifEmpty turns an empty data1 array into null, so a class without function data returns
    // early.
    val data = metadata.data1.ifEmpty { null } ?: return null
    val (nameResolver, proto) = JvmProtoBufUtil.readFunctionDataFrom(data, metadata.data2)
    val rawDescriptor = deserializeToDescriptor(
        javaClass,
        proto,
        nameResolver,
        TypeTable(proto.typeTable),
        JvmMetadataVersion(metadata.metadataVersion, metadata.extraInt and 0b1000 != 0),
        MemberDeserializer::loadFunction
    ) ?: return null
    // The cast is unchecked: R from the receiver is never compared with the descriptor's return
    // type.
    @Suppress("UNCHECKED_CAST")
    return KFunctionImpl(EmptyContainerForLocal, rawDescriptor) as KFunction<R>
}
