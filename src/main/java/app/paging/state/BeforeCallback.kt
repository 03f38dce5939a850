/*
 * Wraps the paging before-load callback, forwarding the page and previous key unchanged, then
 * reporting LoadedBefore on the shared status LiveData.
 */
package app.paging.state

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

class BeforeCallback<Key, Value>(
    private val callback: PageKeyedDataSource.LoadCallback<Key, Value>,
    private val listStatus: MutableLiveData<LoadStatus>
) : PageKeyedDataSource.LoadCallback<Key, Value>() {

    override fun onResult(data: MutableList<Value>, adjacentPageKey: Key?) {
        callback.onResult(data, adjacentPageKey)
        // postValue allows this to run on a background loading thread.
        listStatus.postValue(LoadedBefore())
    }
}
