/*
 * Wraps a nullable username, its only field, as an immutable data class.
 */
package tw.com.valvilio.point.app.api.model

data class UserAuth(val username: String?)
