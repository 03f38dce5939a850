/*
 * Holds a username, a password and the ua string pair as immutable values.
 */
package member

data class MemberRequest(
        val username: String,
        val password: String,
        val ua: Pair<String, String>
)
