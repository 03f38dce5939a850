/*
 * Status the boundary callback sets when the front item is reached.
 */
package app.paging.state

class FrontReached: LoadStatus()
