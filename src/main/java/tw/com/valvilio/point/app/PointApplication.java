/*
 * Sets up process-wide state once, when the application is created. It keeps itself and its
 * application context in static fields for helpers and starts Koin with the app modules. It then
 * registers the force-update activity callbacks, the foreground version-check observer and the
 * location lifecycle observer. Last, it builds the point-card SDK client with the client
 * credentials. Koin has to start before the LocationManager lookup, because KoinJavaComponent.get
 * resolves that object from the global Koin context.
 */
package tw.com.valvilio.point.app;

import android.app.Application;
import android.content.Context;
import androidx.lifecycle.ProcessLifecycleOwner;
import di.AppModules;
import jp.co.valvilio.sdtd.pointcard.sdk.RPCManager;
import kotlin.Unit;
import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.context.GlobalContext;
import org.koin.core.context.GlobalContextExtKt;
import org.koin.java.KoinJavaComponent;
import tw.com.valvilio.point.app.view.location.LocationManager;
import update.ForceUpdateLifecycleCallbacks;

/** The application: static context for the app's helpers, Koin, force update, location and the point-card SDK. */
public class PointApplication extends Application {
    public static PointApplication instance;
    public static Context appContext;

    /**
     * This returns the Application object itself, while getAppContext returns
     * getApplicationContext; both stay null until onCreate has run.
     */
    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        GlobalContextExtKt.startKoin(GlobalContext.INSTANCE, app -> {
            KoinExtKt.androidContext(app, this);
            app.modules(AppModules.getModules());
            return Unit.INSTANCE;
        });
        registerActivityLifecycleCallbacks(new ForceUpdateLifecycleCallbacks());
        ProcessLifecycleOwner.get().getLifecycle().addObserver(ApplicationLifecycleObserver.INSTANCE);
        KoinJavaComponent.get(LocationManager.class).addLifecycleObserver();
        RPCManager.builder(this).setApiKey("https://24x7.app.example/engine/api/")
                .setClientCredentials(Secrets.getClientId(), Secrets.getClientSecret()).build();
    }
}
