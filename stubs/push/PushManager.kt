// TEMPORARY bridge, not a stand-in: push/PushManager.kt (the push work) is not in the build yet, and
// BaseActivity and TermAndConditionActivity call it. Delete this file when push/PushManager.kt joins the
// build; it must then offer these calls (registerDevice(), instance.unregisterDevice()).
package push

object PushManager {
    val instance: PushManager get() = this

    fun registerDevice() {}

    fun unregisterDevice() {}
}
