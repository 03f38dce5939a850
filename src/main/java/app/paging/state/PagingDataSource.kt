/*
 * Base for page-keyed sources that report loading progress. Each final load override posts a
 * Loading status, then passes the work to an abstract loader along with a wrapper callback that
 * posts the matching Loaded status. Subclasses implement only the three load*Data methods and must
 * deliver their results through the wrapper. The companion builds a LiveData of paged lists whose
 * boundary callback writes edge statuses.
 */
package app.paging.state

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PageKeyedDataSource
import androidx.paging.PagedList

abstract class PagingDataSource<Key: Any, Value: Any>(
  private val status: MutableLiveData<LoadStatus>
) : PageKeyedDataSource<Key, Value>(){

  abstract fun loadAfterData(params: LoadParams<Key>, callback: AfterCallback<Key, Value>)
  abstract fun loadBeforeData(params: LoadParams<Key>, callback: BeforeCallback<Key, Value>)
  abstract fun loadInitialData(params: LoadInitialParams<Key>, callback: InitialCallback<Key, Value>)

  /**
   * These overrides are final, so subclasses cannot skip the status posts, and every wrapper
   * shares this one status LiveData.
   */
  final override fun loadBefore(params: LoadParams<Key>, callback: LoadCallback<Key, Value>) {
    status.postValue(LoadingBefore())
    loadBeforeData(params, BeforeCallback(callback, status))
  }

  final override fun loadAfter(params: LoadParams<Key>, callback: LoadCallback<Key, Value>) {
    status.postValue(LoadingAfter())
    loadAfterData(params, AfterCallback(callback, status))
  }

  final override fun loadInitial(params: LoadInitialParams<Key>, callback: LoadInitialCallback<Key, Value>) {
    status.postValue(LoadingInitial())
    loadInitialData(params, InitialCallback(callback, status))
  }

  companion object PagedListFactory {
    /**
     * The initial load hint equals the page size, so the first load asks for one page instead of
     * the library's default of three.
     */
    private fun buildConfig(pageSize: Int, distance: Int, enablePlaceholders: Boolean): PagedList.Config {
      return PagedList.Config.Builder()
        .setPageSize(pageSize)
        .setInitialLoadSizeHint(pageSize)
        .setPrefetchDistance(distance)
        .setEnablePlaceholders(enablePlaceholders)
        .build()
    }
    fun <Key: Any, Value: Any> createPagedList(
      dataSourceFactory: DataSource.Factory<Key, Value>,
      listStatus: MutableLiveData<LoadStatus>,
      pageSize: Int,
      distance: Int,
      enablePlaceholders: Boolean = true):  LiveData<PagedList<Value>>{
      // Edge statuses go to listStatus, and the factory's sources post to whichever LiveData they
      // were built with.
      return LivePagedListBuilder(dataSourceFactory, buildConfig(pageSize, distance, enablePlaceholders))
        .setBoundaryCallback(PagedBoundaryCallback(listStatus))
        .build()
    }
  }
}
