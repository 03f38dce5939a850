/*
 * Flags a Koin bean definition by storing true under isViewModel.
 */
package app.viewmodel

import org.koin.core.definition.BeanDefinition

fun BeanDefinition<*>.setIsViewModel() {
    properties.set("isViewModel", true)
}
