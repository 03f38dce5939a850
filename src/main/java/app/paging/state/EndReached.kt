/*
 * Status the boundary callback sets when the last loaded item is reached.
 */
package app.paging.state

class EndReached: LoadStatus()
