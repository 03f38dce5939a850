/*
 * Times a block with System.nanoTime and returns the elapsed milliseconds as a Double, optionally
 * paired with the block's result.
 */
package timing

inline fun<T> measureResult(code: () -> T): Pair<T, Double> {
    val startTime: Long = System.nanoTime()
    val result: T = code.invoke()
    // For example, 2,500,000 ns divided by 1,000,000 gives 2.5 ms.
    val diffTime = (System.nanoTime()-startTime) / 1000000.0
    return Pair(result, diffTime)
}

inline fun measureTime(code:()->Unit):Double{
    val startTime: Long = System.nanoTime()
    code.invoke()
    return (System.nanoTime()-startTime) / 1000000.0
}
