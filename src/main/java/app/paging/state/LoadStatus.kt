/*
 * Sealed root of every load status, so a when over LoadStatus can be exhaustive.
 */
package app.paging.state

sealed class LoadStatus
