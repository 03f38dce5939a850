package p8

/**
 * Adds Kotlin's Function, so an instance can be passed as a function value.
 */
interface g_2<out R> : c_2<R>, Function<R>
