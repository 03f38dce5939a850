// Stand-in for auto-parcel-gson's Gson factory (me.tatarka:auto-parcel-gson, not served): maps a type marked
// @AutoParcelGson to its generated AutoParcelGson_<Name> class and lets Gson read and write that class.
package auto.parcelgson.gson;

import auto.parcelgson.AutoParcelGson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public class AutoParcelGsonTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> raw = type.getRawType();
        if (!raw.isAnnotationPresent(AutoParcelGson.class)) return null;
        String pkg = raw.getPackage() == null ? "" : raw.getPackage().getName() + ".";
        String name = raw.getName().substring(pkg.length()).replace('$', '_');
        try {
            Class<?> impl = Class.forName(pkg + "AutoParcelGson_" + name, true, raw.getClassLoader());
            return (TypeAdapter<T>) gson.getDelegateAdapter(this, TypeToken.get(impl));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("No AutoParcelGson_" + name + " for " + raw.getName(), e);
        }
    }
}
