package tw.com.valvilio.point.app;

import android.app.Application;
import android.content.Context;
import androidx.lifecycle.ProcessLifecycleOwner;

/** The application: static context for the app's helpers, Koin, force update, location and the point-card SDK. */
public class PointApplication extends Application {
    public static PointApplication instance;
    public static Context appContext;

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
        ProcessLifecycleOwner.get().getLifecycle().addObserver(ApplicationLifecycleObserver.INSTANCE);
    }
}
