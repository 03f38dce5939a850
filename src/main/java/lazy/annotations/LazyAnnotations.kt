/*
 * Exposes a Java element's annotations as Kotlin annotation descriptors, converting them on
 * demand. findAnnotation and iterator both send Java annotations through one memoized mapper, so
 * each JavaAnnotation's descriptor is cached per instance. Both also fall back to
 * JavaAnnotationMapper.findMappedJavaAnnotation for annotations that have no Java annotation
 * behind them, such as a deprecation marked only in Javadoc.
 */
package lazy.annotations

import kotlin.reflect.jvm.internal.impl.builtins.StandardNames
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations
import kotlin.reflect.jvm.internal.impl.load.java.components.JavaAnnotationMapper
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaResolverContext
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaAnnotation
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaAnnotationOwner
import kotlin.reflect.jvm.internal.impl.name.FqName

class LazyAnnotations(
    private val c: LazyJavaResolverContext,
    private val annotationOwner: JavaAnnotationOwner,
    private val insideOwner: Boolean = false,
) : Annotations {
    /**
     * Caches the mapped descriptor for each JavaAnnotation, including null results for annotations
     * that map to nothing.
     */
    private val annotationCache =
        c.components.storageManager.createMemoizedFunctionWithNullableValues { annotation: JavaAnnotation ->
            JavaAnnotationMapper.mapOrResolveJavaAnnotation(
                annotation,
                c,
                insideOwner,
            )
        }

    override fun findAnnotation(fqName: FqName): AnnotationDescriptor? {
        val annotation = annotationOwner.findAnnotation(fqName)
        // If the owner has no Java annotation with this name, the mapper is asked for a mapped one
        // instead; for example, a lookup of deprecated on an element deprecated only in Javadoc
        // still returns a descriptor.
        return (annotation
            ?.let { annotationCache(it) }
            ?: JavaAnnotationMapper.findMappedJavaAnnotation(
                fqName,
                annotationOwner,
                c,
            ))
    }

    /**
     * An element with no Java annotations still counts as non-empty when its Javadoc marks it
     * deprecated, which matches the extra entry that iterator adds.
     */
    override fun isEmpty(): Boolean =
        annotationOwner.annotations.isEmpty() && !annotationOwner.isDeprecatedInJavaDoc

    /**
     * Maps each Java annotation, appends the mapped deprecated annotation if there is one, and
     * drops nulls from both sources.
     */
    override fun iterator(): Iterator<AnnotationDescriptor> =
        annotationOwner.annotations.asSequence()
            .map(annotationCache)
            .plus(
                JavaAnnotationMapper.findMappedJavaAnnotation(
                    StandardNames.FqNames.deprecated,
                    annotationOwner,
                    c,
                ),
            )
            .filterNotNull()
            .iterator()
}
