// Stand-in for the androidx.databinding.DataBinderMapperImpl that the data-binding compiler generates
// (the Maven build runs no such compiler): maps the app's data-binding layouts to their binding classes.
package androidx.databinding;

import android.view.View;
import app.register.binding.FormFieldsBinding;
import app.register.binding.LoginFragmentBindingImpl;
import app.register.binding.RegisterDobBinding;
import app.register.binding.RegisterFormBindingImpl;
import tw.com.valvilio.point.app.R;

public class DataBinderMapperImpl {
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_login) return new LoginFragmentBindingImpl(component, view);
        if (layoutId == R.layout.activity_register) return new RegisterFormBindingImpl(component, view);
        if (layoutId == R.layout.include_date_picker) return new RegisterDobBinding(component, view);
        return null;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if (layoutId == R.layout.include_login_panel) return new FormFieldsBinding(component, views);
        return null;
    }
}
