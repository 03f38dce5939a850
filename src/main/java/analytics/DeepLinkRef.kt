package analytics

/**
 * A deep-link visit, passed to the RAT tracker as the "ref_model" param of a _rem_visit event.
 */
data class DeepLinkRef(
    val ref: String?,
    val link: String = "",
    val component: String = "",
    val extras: Map<String, Any?>? = null,
    val accountId: Int = 0,
    val applicationId: Int = 0
)
