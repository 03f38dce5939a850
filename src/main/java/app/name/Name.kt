package app.name

import org.koin.core.qualifier.Qualifier

class Name(
  override val value: String,
) : Qualifier {
  override fun toString(): String {
    return value
  }

  /**
   * Two Names are equal exactly when their strings are equal; hashCode below uses the same string
   * so the two stay consistent.
   */
  override fun equals(other: Any?): Boolean {
    return this === other || (other is Name && value == other.value)
  }

  override fun hashCode(): Int {
    return value.hashCode()
  }
}
