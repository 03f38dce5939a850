/*
 * Posted by AfterCallback once an after-page result has been forwarded.
 */
package app.paging.state

class LoadedAfter: LoadStatus()
