package app.paging.state

/**
 * Posted before the before-load starts; no payload, match by type.
 */
class LoadingBefore: LoadStatus()
