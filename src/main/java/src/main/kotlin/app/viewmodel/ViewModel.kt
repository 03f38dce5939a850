package app.viewmodel

import app.scope.b_2

/**
 * Sets the key "isViewModel" to true for any type argument of the receiver.
 */
fun b_2<*>.setIsViewModel() {
    i().a("isViewModel", true)
}
