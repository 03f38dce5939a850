/*
 * A MutableLiveData that gives each observer only the values set after that observer registered. A
 * counter goes up on every setValue, and each observer is wrapped with the counter's value at the
 * moment it registered.
 */
package app.livebus

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

open class VersionedLiveData<T> : MutableLiveData<T>() {
    private var version = 0

    private fun notifyIfNewer(
        v: Int,
        liveData: VersionedLiveData<T>,
        observer: Observer<in T>,
        t: T?
    ) {
        // Suppose observe ran when version was 3. The current value that LiveData replays on
        // activation is skipped because 3 < 3 is false. The next setValue makes version 4, and
        // that value is delivered.
        if (v < liveData.version) {
            observer.onChanged(t)
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val v = version

        super.observe(owner, Observer {
            notifyIfNewer(v, this, observer, it)
        })
    }

    public override fun setValue(value: T) {
        version++
        super.setValue(value)
    }
}
