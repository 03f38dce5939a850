/*
 * Status the boundary callback sets when the initial load yields no items.
 */
package app.paging.state

class Empty: LoadStatus()
