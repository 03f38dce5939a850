package app.paging.state

/**
 * Posted before the after-load starts; no payload, match by type.
 */
class LoadingAfter: LoadStatus()
