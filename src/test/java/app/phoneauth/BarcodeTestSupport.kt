package app.phoneauth

import android.os.Looper
import app.account.token.AccountTokenStore
import app.account.token.TokenInfo
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.Module
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import storage.ContextStore
import storage.DataRepository

/** Koin for the barcode/SMS tests until PointApplication starts di.modules; plus a stored member. */
object BarcodeTestSupport {
    fun startKoin(vararg more: Module) {
        stopKoin()
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(module {
                factory { ContextStore(get()) }
                single { DataRepository(get(), get()) }
            }, *more)
        }
    }

    fun storeMember(user: String, password: String, memberId: String) {
        AccountTokenStore.saveAccount(user, password, TokenInfo("access-$user", "refresh", "bearer",
            System.currentTimeMillis() + 3_600_000, "scope", is_login = true))
        AccountTokenStore.saveMemberId(memberId)
    }

    /** Runs the main looper until the condition holds (work arrives from background threads). */
    fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
