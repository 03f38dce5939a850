package jwt

import com.nimbusds.jose.EncryptionMethod
import com.nimbusds.jose.JWEAlgorithm
import com.nimbusds.jose.JWEHeader
import com.nimbusds.jose.JWEObject
import com.nimbusds.jose.JWSAlgorithm
import com.nimbusds.jose.JWSHeader
import com.nimbusds.jose.Payload
import com.nimbusds.jose.crypto.DirectDecrypter
import com.nimbusds.jose.crypto.DirectEncrypter
import com.nimbusds.jose.crypto.MACSigner
import com.nimbusds.jose.crypto.MACVerifier
import com.nimbusds.jwt.JWTClaimsSet
import com.nimbusds.jwt.SignedJWT
import java.util.Date
import javax.crypto.SecretKey

/** Signed (HS256) claims wrapped in a directly encrypted (A256GCM) JWE. */
class TokenFactory {

    fun createClaims(claims: Map<String, String>, hmac: ByteArray, iss: String): SignedJWT {
        val set = JWTClaimsSet.Builder().issuer(iss).issueTime(Date())
        claims.forEach { (name, value) -> set.claim(name, value) }
        return SignedJWT(JWSHeader(JWSAlgorithm.HS256), set.build()).apply { sign(MACSigner(hmac)) }
    }

    fun createToken(claims: SignedJWT, aesKey: SecretKey): JWEObject? =
        JWEObject(JWEHeader.Builder(JWEAlgorithm.DIR, EncryptionMethod.A256GCM).contentType("JWT").build(), Payload(claims))
            .apply { encrypt(DirectEncrypter(aesKey)) }

    /** The claims, or null when the token does not open with these keys or its signature fails. */
    fun decryptToken(token: String, aesKey: SecretKey, hmac: ByteArray): JWTClaimsSet? = runCatching {
        val jwe = JWEObject.parse(token).apply { decrypt(DirectDecrypter(aesKey)) }
        val jwt = jwe.payload.toSignedJWT()
        if (jwt.verify(MACVerifier(hmac))) jwt.jwtClaimsSet else null
    }.getOrNull()
}
