/*
 * Annotation processor that handles nothing: process returns false every round, so it claims no
 * annotations, while its companion exposes, as a static field, both Generated annotation names.
 */
package app.processor

import javax.annotation.processing.AbstractProcessor
import javax.annotation.processing.RoundEnvironment
import javax.lang.model.element.TypeElement

class GeneratedAnnotationProcessor : AbstractProcessor() {

    override fun process(elements: MutableSet<out TypeElement>, roundEnvironment: RoundEnvironment): Boolean = false

    companion object {
        @JvmField
        val generatedAnnotations = setOf(
            "javax.annotation.processing.Generated",
            "javax.annotation.Generated"
        )
    }
}
