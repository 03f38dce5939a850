/*
 * Activity extension properties for the toolbar views, each read through Activity.findViewById on
 * every access, so they resolve only after setContentView has put a layout holding these ids in
 * place.
 */
package kotlinx.android.synthetic.main.layout_toolbar

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import tw.com.valvilio.point.app.R

// The views of layout_toolbar, as the removed Kotlin Android Extensions plugin gave them to activities.
// The second button is the toolbar's left button, btn_toolbar_left, which the activities wire.
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.backButton: View get() = findViewById(R.id.backButton)
val Activity.secondButton: View get() = findViewById(R.id.btn_toolbar_left)
val Activity.toolbarTitle: TextView get() = findViewById(R.id.toolbarTitle)
