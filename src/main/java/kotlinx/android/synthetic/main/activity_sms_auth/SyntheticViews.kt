// Stands in for the Kotlin Android Extensions synthetic view properties of layout activity_sms_auth
// (plugin removed): each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_sms_auth

import android.app.Activity
import android.widget.ImageButton
import tw.com.valvilio.point.app.R

val Activity.btn_toolbar_left: ImageButton get() = findViewById(R.id.btn_toolbar_left)
