@file:JvmName("AppModules")

package di

import app.account.AccountViewModel
import app.api.RetrofitService
import android.content.Context
import barcode.BarcodeScreenViewModel
import app.barcode.auth.BarcodeAuthViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthProvider
import app.data.Repository
import app.history.NotificationViewModel
import list.ListViewModel
import app.livebus.EventBus
import app.phoneauth.PhoneAuthViewModel
import app.push.PushManager
import storage.ContextStore
import storage.DataRepository
import app.account.token.AccountTokenStore
import tw.com.valvilio.point.app.view.location.LocationManager
import app.visibility.PointVisibility
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Both modules are built with the same two false flags (created at start, override). CoreModule and
 * ViewModelModule are passed as the functions that fill them.
 */
private val coreModule: Module = module(false, false) { CoreModule(this) }

private val viewModelModule: Module = module(false, false) { ViewModelModule(this) }

/**
 * View models come before the core services they use. Their dependencies are looked up inside the
 * creation lambdas, which run only on resolution, so the core definitions need only be present,
 * not declared first.
 */
val modules: List<Module> =
    listOf(viewModelModule, coreModule)

// Registers every view model as a factory.
private object ViewModelModule :
    (Module) -> Unit {
    override fun invoke(module: Module) {
        defineViewModelModule(module)
    }

    fun defineViewModelModule(module: Module) {
        // Each dependency is looked up by class with a null qualifier. A binding of another type
        // fails with ClassCastException when the view model is created, not when it is registered.
        module.viewModel { ListViewModel(get<Repository>()) }

        module.viewModel { AccountViewModel(get<Context>()) }

        module.viewModel { NotificationViewModel(get<Repository>(), get<PointVisibility>()) }

        module.viewModel { BarcodeScreenViewModel(get<Repository>(), get<AccountTokenStore>()) }

        // PhoneAuthViewModel takes four dependencies. All four are core definitions:
        // PhoneAuthProvider, FirebaseAuth, AccountTokenStore and EventBus.
        module.viewModel {
            PhoneAuthViewModel(get<PhoneAuthProvider>(), get<FirebaseAuth>(), get<AccountTokenStore>(), get<EventBus>())
        }

        module.viewModel {
            BarcodeAuthViewModel(get<Context>(), get<EventBus>(), get<Repository>(), get<AccountTokenStore>())
        }
    }
}

// Registers the shared services: API clients, repository, auth and stores.
private object CoreModule : (Module) -> Unit {
    override fun invoke(module: Module) {
        defineCoreModule(module)
    }

    /**
     * Context is resolved by several definitions in both modules but registered in neither. It has
     * to be supplied to the container (androidContext) before any of those definitions is created.
     */
    fun defineCoreModule(module: Module) {
        // Repository is a single, unlike the view models. Every view model that asks for it gets
        // the instance built with one pair of RetrofitService clients.
        module.single {
            Repository(
                raeService = get<RetrofitService>(named("RAE_service")),
                gppService = get<RetrofitService>(named("GPP_service")),
                pushManager = get<PushManager>(),
                tokenManager = get<AccountTokenStore>()
            )
        }

        module.single { PointVisibility(get<Context>()) }

        // EventBus is its own shared instance. LocationManager, PhoneAuthViewModel and
        // BarcodeAuthViewModel all receive the bus resolved from this definition.
        module.single { EventBus.instance }

        module.single { PushManager.getInstance() }

        // AccountTokenStore is an object, so this definition returns that object itself. Code that
        // references it directly shares state with code that resolves it here.
        module.single { AccountTokenStore }

        module.single(named("RAE_service")) { convenienceApi() }

        module.single(named("GPP_service")) { pointApi() }

        module.single { PhoneAuthProvider.getInstance() }

        module.single { FirebaseAuth.getInstance() }

        module.single { LocationManager(get<Context>(), get<EventBus>()) }

        // ContextStore is the only core definition registered as a factory. DataRepository keeps
        // whichever ContextStore was passed to its constructor, while other resolutions of
        // ContextStore go through this factory definition.
        module.factory { ContextStore(get<Context>()) }

        module.single { DataRepository(get<Context>(), get<ContextStore>()) }
    }
}

// Client for the GPP service.
fun pointApi(): RetrofitService =
    RetrofitService.create("https://api.points-service.example")

// Client for the RAE service.
fun convenienceApi(): RetrofitService =
    RetrofitService.create("https://app.convenience-service.example")
