/*
 * Gets a reflected type's raw class through Moshi; for example, List<String> gives List.
 */
package typeutils

import com.squareup.moshi.Types
import java.lang.reflect.Type

fun Type.rawType(): Class<*> = Types.getRawType(this)
