/*
 * Combines KCallable and Function, covariant in the result type R.
 */
package reflect

interface KFunction<out R> : KCallable<R>, Function<R>
