package koin.global

import org.koin.core.KoinApplication

fun startKoin(appDeclaration: (KoinApplication) -> Unit): KoinApplication {
    val koinApplication = KoinApplication.init()
    // The application is registered before appDeclaration runs, and its eager instances are
    // created only after that returns.
    KoinGlobal.start(koinApplication)
    appDeclaration(koinApplication)
    koinApplication.createEagerInstances()

    return koinApplication
}
