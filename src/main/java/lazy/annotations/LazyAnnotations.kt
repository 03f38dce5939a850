package lazy.annotations

import annotated.AnnotationDescriptor
import annotated.Annotations
import builtins.StandardNames
import lazy.annotations.AnnotationMapper
import naming.FqName
import structure.JavaAnnotation
import structure.JavaAnnotationOwner

class LazyAnnotations(
    private val c: ResolverContext,
    private val annotationOwner: JavaAnnotationOwner,
    private val insideOwner: Boolean = false,
) : Annotations {
    /**
     * Memoized with nullable values, so each Java annotation is mapped once and an unmappable one
     * keeps returning null without being resolved again.
     */
    private val annotationCache =
        c.components.storageManager.createMemoizedFunctionWithNullableValues { annotation: JavaAnnotation ->
            AnnotationMapper.mapOrResolveAnnotation(
                annotation,
                c,
                insideOwner,
            )
        }

    override fun findAnnotation(fqName: FqName): AnnotationDescriptor? {
        val annotation = annotationOwner.findAnnotation(fqName)
        // Falls back to a mapped annotation when the owner has no direct annotation with this
        // name.
        return (annotation
            ?.let { annotationCache(it) }
            ?: AnnotationMapper.findMappedAnnotation(
                fqName,
                annotationOwner,
                c,
            ))
    }

    /**
     * A JavaDoc deprecation alone makes this non-empty, matching the iterator, which can add a
     * mapped deprecated annotation.
     */
    override fun isEmpty(): Boolean =
        annotationOwner.annotations.isEmpty() && !annotationOwner.isDeprecatedInJavaDoc

    /**
     * Direct annotations come first, then any mapped deprecation; nulls are dropped.
     */
    override fun iterator(): Iterator<AnnotationDescriptor> =
        annotationOwner.annotations.asSequence()
            .map(annotationCache)
            .plus(
                AnnotationMapper.findMappedAnnotation(
                    StandardNames.FqNames.deprecated,
                    annotationOwner,
                    c,
                ),
            )
            .filterNotNull()
            .iterator()
}
