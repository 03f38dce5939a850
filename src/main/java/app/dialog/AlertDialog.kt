/*
 * Returns an alert dialog builder with the message and optional title already set, after running
 * the caller's block on it, without showing it.
 */
package app.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

fun createAlertDialog(context: Context, message: CharSequence, title: CharSequence? = null, block: (DialogBuilder<out DialogInterface>.() -> Unit)? = null): DialogBuilder<AlertDialog> {
	val builder = AlertDialogBuilder(context)
	title?.let { builder.setTitle(title) }
	builder.setMessage(message)
	block?.let { builder.it() }
	return builder
}
