// Stands in for the Kotlin Android Extensions synthetic view properties of layout activity_term_and_condition
// (plugin removed): each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_term_and_condition

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView
import tw.com.valvilio.point.app.R

val Activity.termTitle: TextView get() = findViewById(R.id.termTitle)
val Activity.cb_confirm: CheckBox get() = findViewById(R.id.cb_confirm)
val Activity.btn_agree: Button get() = findViewById(R.id.btn_agree)
val Activity.btn_toolbar_left: ImageButton get() = findViewById(R.id.btn_toolbar_left)
