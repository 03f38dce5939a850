/*
 * Person record with all-null defaults except sourceId, which is 101; birthday and registerDate
 * stay private.
 */
package tw.com.valvilio.point.app.api.model

data class Person(
    var name: String? = null,
    var emailAddress: String? = null,
    var gender: String? = null,
    private var birthday: String? = null,
    private var registerDate: String? = null,
    val sourceId: Int? = 101
)
