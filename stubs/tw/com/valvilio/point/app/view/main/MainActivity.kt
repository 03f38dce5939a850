// TEMPORARY bridge, not a stand-in: view/main/MainActivity.kt (the main-screen work) is not in the build
// yet, and the login and terms screens open it. Delete this file when that MainActivity joins the build.
package tw.com.valvilio.point.app.view.main

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }
}
