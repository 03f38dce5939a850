package app.base

import androidx.lifecycle.ViewModel
import app.dialog.LogTagProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

open class BaseViewModel: ViewModel(), LogTagProvider {

    /**
     * Both scopes share this job, so cancelling it stops UI and background coroutines together.
     */
    private val job = Job()
    // Defines a Scope for which the UI will be operating.
    private val uiScope = CoroutineScope(Dispatchers.Main + job)
    // Defines a Background Scope for background operations.
    val backgroundScope = CoroutineScope(Dispatchers.IO + job)

    /**
     * Cancels the job shared by both scopes when the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        // After this, coroutines launched in either scope are cancelled, and new launches do not
        // run.
        job.cancel()
    }
}
