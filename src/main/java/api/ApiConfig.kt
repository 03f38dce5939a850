package api

/** Which GPP environment to use and the API-gateway domain from Remote Config. */
data class ApiConfig(val staging: Boolean, val apicDomain: String)
