package member

import w7.q_2

/**
 * Holds the login credentials together with the ua pairs.
 */
data class MemberRequest(
        val username: String,
        val password: String,
        val ua: q_2<String, String>
)
