/*
 * Posted by PagingDataSource.loadAfter just before it calls loadAfterData.
 */
package app.paging.state

class LoadingAfter: LoadStatus()
