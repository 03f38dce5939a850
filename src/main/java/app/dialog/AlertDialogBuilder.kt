/*
 * Adapts the platform AlertDialog.Builder to DialogBuilder by forwarding each call to one wrapped
 * builder, so settings build up until show() creates and displays the dialog.
 */
package app.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

class AlertDialogBuilder(val context: Context) : DialogBuilder<AlertDialog> {

	private val builder = AlertDialog.Builder(context)

	override fun show(): AlertDialog = builder.show()
	
	override fun positiveButton(text: String, onClicked: (DialogInterface) -> Unit) {
		// The platform listener also passes the clicked button index, which is dropped so that
		// callers receive only the dialog.
		builder.setPositiveButton(text) { dialog, _ -> onClicked(dialog) }
	}

	override fun negativeButton(text: String, onClicked: (DialogInterface) -> Unit) {
		builder.setNegativeButton(text) { dialog, _ -> onClicked(dialog) }
	}

	override fun setCancelable(value: Boolean) {
		builder.setCancelable(value)
	}

	override fun positiveButtonR(resId: Int, onClicked: (DialogInterface) -> Unit) {
		builder.setPositiveButton(resId) { dialog, _ -> onClicked(dialog) }
	}

	override fun negativeButtonR(resId: Int, onClicked: (DialogInterface) -> Unit) {
		builder.setNegativeButton(resId) { dialog, _ -> onClicked(dialog) }
	}
	
	/**
	 * Message and title setters are not part of DialogBuilder, so only code holding this concrete
	 * type, such as createAlertDialog, can call them.
	 */
	fun setMessage(value: CharSequence) {
		builder.setMessage(value)
	}
	
	fun setTitle(value: CharSequence) {
		builder.setTitle(value)
	}
}
