// Stand-in for the androidx.databinding.DataBinderMapperImpl that the data-binding compiler generates
// (the Maven build runs no such compiler); the real runtime's DataBindingUtil creates it by this name:
// maps the app's data-binding layouts, by layout id or root tag, to their binding classes.
package androidx.databinding;

import android.view.View;
import app.register.binding.FormFieldsBinding;
import app.register.binding.LoginFragmentBindingImpl;
import app.register.binding.RegisterDobBinding;
import app.register.binding.RegisterFormBindingImpl;
import tw.com.valvilio.point.app.R;

public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_login) return new LoginFragmentBindingImpl(component, view);
        if (layoutId == R.layout.activity_register) return new RegisterFormBindingImpl(component, view);
        if (layoutId == R.layout.include_date_picker) return new RegisterDobBinding(component, view);
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if (layoutId == R.layout.include_login_panel) return new FormFieldsBinding(component, views);
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/activity_login_0".equals(tag)) return R.layout.activity_login;
        if ("layout/activity_register_0".equals(tag)) return R.layout.activity_register;
        if ("layout/include_date_picker_0".equals(tag)) return R.layout.include_date_picker;
        if ("layout/include_login_panel_0".equals(tag)) return R.layout.include_login_panel;
        return 0;
    }

    // The generated mapper names the BR ids; no BR class is generated here.
    @Override
    public String convertBrIdToString(int localId) {
        return localId == 0 ? "_all" : null;
    }
}
