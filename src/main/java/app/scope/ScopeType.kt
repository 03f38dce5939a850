package app.scope

/**
 * Scope of created instance
 */
enum class ScopeType {
    /**
     * Keep only a single instance
     */
    Single,

    /**
     * Create a new instance for every time creates
     */
    Factory,

    /**
     * Keep one instance in a specific scope
     */
    Scoped

}
