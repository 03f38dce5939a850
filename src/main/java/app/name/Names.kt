package app.name

/**
 * Wraps the string as given, with no check or trimming, so a blank name is allowed.
 */
fun createName(name: String): Name {
  return Name(name)
}
