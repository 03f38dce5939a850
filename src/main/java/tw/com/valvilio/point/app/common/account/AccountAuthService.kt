/*
 * Binds the account authenticator: each bind builds a new AccountAuthenticator for this service
 * and returns its binder.
 */
package tw.com.valvilio.point.app.common.account

import account.AccountAuthenticator
import android.app.Service
import android.content.Intent
import android.os.IBinder

class AccountAuthService : Service() {
    override fun onBind(intent: Intent): IBinder {
        val authenticator = AccountAuthenticator(this)
        return authenticator.iBinder
    }
}
