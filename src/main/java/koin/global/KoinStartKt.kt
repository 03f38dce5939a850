package koin.global

import app.di.scope.KoinApplication

fun startKoin(appDeclaration: (KoinApplication) -> Unit): KoinApplication {
    val koinApplication = KoinApplication.init()
    // The application is registered before appDeclaration runs, and its context is created only
    // after that returns.
    KoinGlobal.start(koinApplication)
    appDeclaration(koinApplication)
    koinApplication.createContext()

    return koinApplication
}
