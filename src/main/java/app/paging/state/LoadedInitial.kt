/*
 * Posted by InitialCallback once a non-empty first page has been forwarded.
 */
package app.paging.state

class LoadedInitial: LoadStatus()
