package app.push.model

/**
 * Use value rather than name. NON_MEMBER's wire form "non-member" uses a hyphen.
 */
enum class MemberType(val value: String) {
    MEMBER("member"),
    NON_MEMBER("non-member")
}
