package app.paging.state

/**
 * Posted once an initial-callback result has been forwarded to the list.
 */
class LoadedInitial: LoadStatus()
