/*
 * Wraps the initial-load callback. Both onResult forms forward their arguments unchanged, then
 * post LoadedInitial only when the first page has items.
 */
package app.paging.state

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

class InitialCallback<Key, Value>(
    private val callback: PageKeyedDataSource.LoadInitialCallback<Key, Value>,
    private val listStatus: MutableLiveData<LoadStatus>
) : PageKeyedDataSource.LoadInitialCallback<Key, Value>() {

    override fun onResult(data: MutableList<Value>, previousPageKey: Key?, nextPageKey: Key?) {
        callback.onResult(data, previousPageKey, nextPageKey)
        // An empty first page posts nothing here and leaves the status at LoadingInitial, so
        // PagedBoundaryCallback's onZeroItemsLoaded can report Empty.
        if (data.isNotEmpty()) {
            listStatus.postValue(LoadedInitial())
        }
    }

    /**
     * This counted form carries position and totalCount for placeholders and follows the same
     * non-empty rule.
     */
    override fun onResult(data: MutableList<Value>, position: Int, totalCount: Int, previousPageKey: Key?, nextPageKey: Key?) {
        callback.onResult(data, position, totalCount, previousPageKey, nextPageKey)
        if (data.isNotEmpty()) {
            listStatus.postValue(LoadedInitial())
        }
    }
}
