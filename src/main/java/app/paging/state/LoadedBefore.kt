package app.paging.state

/**
 * Posted once a before-load result has been forwarded to the list.
 */
class LoadedBefore: LoadStatus()
