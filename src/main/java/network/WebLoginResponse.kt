package network

/** The session cookies (Set-Cookie values) that the web login answered with, and the URL that set them. */
data class WebLoginResponse(val url: String, val cookies: List<String>)
