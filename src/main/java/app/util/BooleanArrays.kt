package app.util

/**
 * Passes to [function] whether every value in [booleans] is true.
 */
fun allTrue(vararg booleans: Boolean, function: (Boolean) -> Unit) {
    // An empty array yields true. The loop stops at the first false.
    var result = true
    for (element in booleans) {
        if (!element) {
            result = false
            break
        }
    }

    function(result)
}
