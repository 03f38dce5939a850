@file:JvmName("AppModules")

package di

import app.account.AccountViewModel
import app.scope.b_2
import app.scope.d_2
import app.scope.e_2
import app.account2.RetrofitService
import android.content.Context
import barcode.BarcodeScreenViewModel
import app.barcode.auth.BarcodeAuthViewModel
import com.google.firebase.auth.FirebaseAuth
import app.data.Repository
import app.history.NotificationViewModel
import j8.y_2
import list.ListViewModel
import app.livebus.EventBus
import app.phoneauth.PhoneAuthViewModel
import app.push.PushManager
import storage.ContextStore
import storage.DataRepository
import app.account.token.AccountTokenStore
import tw.com.valvilio.point.app.view.location.LocationManager
import app.visibility.PointVisibility

/**
 * Both modules are built with the same two false flags. CoreModule and ViewModelModule are passed
 * as the functions that fill them.
 */
private val coreModule: ed.a_2 = kd.a_2.b(false, false, CoreModule)

private val viewModelModule: ed.a_2 = kd.a_2.b(false, false, ViewModelModule)

/**
 * View models come before the core services they use. Their dependencies are looked up inside the
 * creation lambdas, which run only on resolution, so the core definitions need only be present,
 * not declared first.
 */
val modules: List<ed.a_2> =
    listOf(viewModelModule, coreModule)

// Registers every view model as a factory.
private object ViewModelModule :
    (ed.a_2) -> Unit {
    override fun invoke(module: ed.a_2) {
        defineViewModelModule(module)
    }

    fun defineViewModelModule(module: ed.a_2) {
        // Each dependency is looked up by class with a null qualifier and cast with `as`. A
        // binding of another type fails with ClassCastException when the view model is created,
        // not when it is registered.
        val endCapture2 = { scope: id.a_2, parametersHolder: fd.a_2 ->
            ListViewModel(scope.e(y_2.b(Repository::class.java), null, null) as Repository)
        }

        val beanDefinition1 = b_2<ListViewModel>(
            null,
            null,
            y_2.b(ListViewModel::class.java)
        )
        beanDefinition1.n(endCapture2)
        beanDefinition1.o(d_2.Factory)
        module.a(beanDefinition1, e_2(false, false))
        // Only the view model definitions go through wc.a_2.a; the core definitions stop after
        // module.a.
        wc.a_2.a(beanDefinition1)

        val endCapture32 = { scope: id.a_2, parametersHolder: fd.a_2 ->
            AccountViewModel(scope.e(y_2.b(Context::class.java), null, null) as Context)
        }

        val beanDefinition2 = b_2<AccountViewModel>(
            null,
            null,
            y_2.b(AccountViewModel::class.java)
        )
        beanDefinition2.n(endCapture32)
        beanDefinition2.o(d_2.Factory)
        module.a(beanDefinition2, e_2(false, false))
        wc.a_2.a(beanDefinition2)

        val endCapture42 = { scope: id.a_2, parametersHolder: fd.a_2 ->
            NotificationViewModel(
                scope.e(y_2.b(Repository::class.java), null, null) as Repository,
                scope.e(y_2.b(PointVisibility::class.java), null, null) as PointVisibility
            )
        }

        val beanDefinition3 = b_2<NotificationViewModel>(
            null,
            null,
            y_2.b(NotificationViewModel::class.java)
        )
        beanDefinition3.n(endCapture42)
        beanDefinition3.o(d_2.Factory)
        module.a(beanDefinition3, e_2(false, false))
        wc.a_2.a(beanDefinition3)

        val endCapture52 = { scope: id.a_2, parametersHolder: fd.a_2 ->
            BarcodeScreenViewModel(
                scope.e(y_2.b(Repository::class.java), null, null) as Repository,
                scope.e(
                    y_2.b(AccountTokenStore::class.java),
                    null,
                    null
                ) as AccountTokenStore
            )
        }

        val beanDefinition4 = b_2<BarcodeScreenViewModel>(
            null,
            null,
            y_2.b(BarcodeScreenViewModel::class.java)
        )
        beanDefinition4.n(endCapture52)
        beanDefinition4.o(d_2.Factory)
        module.a(beanDefinition4, e_2(false, false))
        wc.a_2.a(beanDefinition4)

        // PhoneAuthViewModel takes four dependencies. All four are core definitions:
        // com.google.firebase.auth.a_2, FirebaseAuth, AccountTokenStore and EventBus.
        val endCapture6 = { scope: id.a_2, parametersHolder: fd.a_2 ->
            PhoneAuthViewModel(
                scope.e(
                    y_2.b(com.google.firebase.auth.a_2::class.java),
                    null,
                    null
                ) as com.google.firebase.auth.a_2,
                scope.e(y_2.b(FirebaseAuth::class.java), null, null) as FirebaseAuth,
                scope.e(
                    y_2.b(AccountTokenStore::class.java),
                    null,
                    null
                ) as AccountTokenStore,
                scope.e(y_2.b(EventBus::class.java), null, null) as EventBus
            )
        }

        val beanDefinition5 = b_2<PhoneAuthViewModel>(
            null,
            null,
            y_2.b(PhoneAuthViewModel::class.java)
        )
        beanDefinition5.n(endCapture6)
        beanDefinition5.o(d_2.Factory)
        module.a(beanDefinition5, e_2(false, false))
        wc.a_2.a(beanDefinition5)

        val endCapture7 = { scope: id.a_2, parametersHolder: fd.a_2 ->
            BarcodeAuthViewModel(
                scope.e(y_2.b(Context::class.java), null, null) as Context,
                scope.e(y_2.b(EventBus::class.java), null, null) as EventBus,
                scope.e(y_2.b(Repository::class.java), null, null) as Repository,
                scope.e(
                    y_2.b(AccountTokenStore::class.java),
                    null,
                    null
                ) as AccountTokenStore
            )
        }

        val beanDefinition6 = b_2<BarcodeAuthViewModel>(
            null,
            null,
            y_2.b(BarcodeAuthViewModel::class.java)
        )
        beanDefinition6.n(endCapture7)
        beanDefinition6.o(d_2.Factory)
        module.a(beanDefinition6, e_2(false, false))
        wc.a_2.a(beanDefinition6)
    }
}

// Registers the shared services: API clients, repository, auth and stores.
private object CoreModule : (ed.a_2) -> Unit {
    override fun invoke(module: ed.a_2) {
        defineCoreModule(module)
    }

    /**
     * Context is resolved by several definitions in both modules but registered in neither. It has
     * to be supplied to the container before any of those definitions is created.
     */
    fun defineCoreModule(module: ed.a_2) {
        val endCapture = { scope: id.a_2, parametersHolder: fd.a_2 ->
            Repository(
                rae = scope.e(y_2.b(RetrofitService::class.java), gd.b_2.a("RAE_service"), null) as RetrofitService,
                gpp = scope.e(y_2.b(RetrofitService::class.java), gd.b_2.a("GPP_service"), null) as RetrofitService,
                pushManager = scope.e(y_2.b(PushManager::class.java), null, null) as PushManager,
                accountTokenStore = scope.e(
                    y_2.b(AccountTokenStore::class.java),
                    null,
                    null
                ) as AccountTokenStore
            )
        }
        val beanDefinition = b_2<Repository>(
            null,
            null,
            y_2.b(Repository::class.java)
        )
        beanDefinition.n(endCapture)
        // Repository is registered with d_2.Single, unlike the view models. Every view model that
        // asks for it gets the instance built with one pair of RetrofitService clients.
        beanDefinition.o(d_2.Single)
        module.a(beanDefinition, e_2(false, false))

        val endCapture2 = { scope: id.a_2, parametersHolder: fd.a_2 ->
            PointVisibility(scope.e(y_2.b(Context::class.java), null, null) as Context)
        }
        val beanDefinition2 = b_2<PointVisibility>(
            null,
            null,
            y_2.b(PointVisibility::class.java)
        )
        beanDefinition2.n(endCapture2)
        beanDefinition2.o(d_2.Single)
        module.a(beanDefinition2, e_2(false, false))

        // EventBus comes from its own lazyInstance() call. LocationManager, PhoneAuthViewModel and
        // BarcodeAuthViewModel all receive the bus resolved from this definition.
        val endCapture3 = { scope: id.a_2, parametersHolder: fd.a_2 ->
            EventBus.lazyInstance()
        }
        val beanDefinition3 = b_2<EventBus>(
            null,
            null,
            y_2.b(EventBus::class.java)
        )
        beanDefinition3.n(endCapture3)
        beanDefinition3.o(d_2.Single)
        module.a(beanDefinition3, e_2(false, false))

        val endCapture4 = { scope: id.a_2, parametersHolder: fd.a_2 ->
            PushManager.getInstance()
        }
        val beanDefinition4 = b_2<PushManager>(
            null,
            null,
            y_2.b(PushManager::class.java)
        )
        beanDefinition4.n(endCapture4)
        beanDefinition4.o(d_2.Single)
        module.a(beanDefinition4, e_2(false, false))

        // AccountTokenStore is an object, so this definition returns that object itself. Code that
        // references it directly shares state with code that resolves it here.
        val endCapture5 = { scope: id.a_2, parametersHolder: fd.a_2 ->
            AccountTokenStore
        }
        val beanDefinition5 = b_2<AccountTokenStore>(
            null,
            null,
            y_2.b(AccountTokenStore::class.java)
        )
        beanDefinition5.n(endCapture5)
        beanDefinition5.o(d_2.Single)
        module.a(beanDefinition5, e_2(false, false))

        val endCapture6 = { scope: id.a_2, parametersHolder: fd.a_2 ->
            convenienceApi()
        }
        val beanDefinition6 = b_2<RetrofitService>(
            gd.b_2.a("RAE_service"),
            null,
            y_2.b(RetrofitService::class.java)
        )
        beanDefinition6.n(endCapture6)
        beanDefinition6.o(d_2.Single)
        module.a(beanDefinition6, e_2(false, false))

        val endCapture7 = { scope: id.a_2, parametersHolder: fd.a_2 ->
            pointApi()
        }
        val beanDefinition7 = b_2<RetrofitService>(
            gd.b_2.a("GPP_service"),
            null,
            y_2.b(RetrofitService::class.java)
        )
        beanDefinition7.n(endCapture7)
        beanDefinition7.o(d_2.Single)
        module.a(beanDefinition7, e_2(false, false))

        val endCapture8 = { scope: id.a_2, parametersHolder: fd.a_2 ->
            com.google.firebase.auth.a_2.b()
        }
        val beanDefinition8 = b_2<com.google.firebase.auth.a_2>(
            null,
            null,
            y_2.b(com.google.firebase.auth.a_2::class.java)
        )
        beanDefinition8.n(endCapture8)
        beanDefinition8.o(d_2.Single)
        module.a(beanDefinition8, e_2(false, false))

        // FirebaseAuth.getInstance() needs the default FirebaseApp to be initialized. Otherwise
        // the first creation of this definition, or of PhoneAuthViewModel which depends on it,
        // throws IllegalStateException.
        val endCapture9 = { scope: id.a_2, parametersHolder: fd.a_2 ->
            FirebaseAuth.getInstance()
        }
        val beanDefinition9 = b_2<FirebaseAuth>(
            null,
            null,
            y_2.b(FirebaseAuth::class.java)
        )
        beanDefinition9.n(endCapture9)
        beanDefinition9.o(d_2.Single)
        module.a(beanDefinition9, e_2(false, false))

        val endCapture10 = { scope: id.a_2, parametersHolder: fd.a_2 ->
            LocationManager(
                scope.e(y_2.b(Context::class.java), null, null) as Context,
                scope.e(y_2.b(EventBus::class.java), null, null) as EventBus
            )
        }
        val beanDefinition10 = b_2<LocationManager>(
            null,
            null,
            y_2.b(LocationManager::class.java)
        )
        beanDefinition10.n(endCapture10)
        beanDefinition10.o(d_2.Single)
        module.a(beanDefinition10, e_2(false, false))

        val endCapture11 = { scope: id.a_2, parametersHolder: fd.a_2 ->
            ContextStore(scope.e(y_2.b(Context::class.java), null, null) as Context)
        }
        val beanDefinition11 = b_2<ContextStore>(
            null,
            null,
            y_2.b(ContextStore::class.java)
        )
        beanDefinition11.n(endCapture11)
        // ContextStore is the only core definition registered with d_2.Factory. DataRepository
        // keeps whichever ContextStore was passed to its constructor, while other resolutions of
        // ContextStore go through this factory definition.
        beanDefinition11.o(d_2.Factory)
        module.a(beanDefinition11, e_2(false, false))

        val endCapture12 = { scope: id.a_2, parametersHolder: fd.a_2 ->
            DataRepository(
                scope.e(y_2.b(Context::class.java), null, null) as Context,
                scope.e(y_2.b(ContextStore::class.java), null, null) as ContextStore
            )
        }
        val beanDefinition12 = b_2<DataRepository>(
            null,
            null,
            y_2.b(DataRepository::class.java)
        )
        beanDefinition12.n(endCapture12)
        beanDefinition12.o(d_2.Single)
        module.a(beanDefinition12, e_2(false, false))
    }
}

// Client for the GPP service.
fun pointApi(): RetrofitService =
    RetrofitService.create("https://api.points-service.example")

// Client for the RAE service.
fun convenienceApi(): RetrofitService =
    RetrofitService.create("https://app.convenience-service.example")
