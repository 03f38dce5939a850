/*
 * Reports the edges of a paged list to a shared status LiveData: reaching the end, reaching the
 * front, or an empty initial load each replaces the current status.
 */
package app.paging.state

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList

class PagedBoundaryCallback<Value : Any>(
    private val listStatus: MutableLiveData<LoadStatus>
) : PagedList.BoundaryCallback<Value>() {

    override fun onItemAtEndLoaded(itemAtEnd: Value) {
        super.onItemAtEndLoaded(itemAtEnd)
        // Set directly rather than posted, because the paging library calls boundary callbacks on
        // the main thread.
        listStatus.value = EndReached()
    }

    override fun onItemAtFrontLoaded(itemAtFront: Value) {
        super.onItemAtFrontLoaded(itemAtFront)
        listStatus.value = FrontReached()
    }

    override fun onZeroItemsLoaded() {
        super.onZeroItemsLoaded()
        listStatus.value = Empty()
    }
}
