// Stand-in for auto-parcel-gson's annotation (me.tatarka:auto-parcel-gson, not served): marks an abstract
// model whose generated value class AutoParcelGson_<Name> sits beside it. No annotation processor runs.
package auto.parcelgson;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AutoParcelGson {
}
