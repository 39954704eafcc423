/*
 * Hashes the first signature's encoded bytes with MD5 and compares the hex text with the expected
 * value.
 */
package app.security

import android.content.pm.Signature
import java.security.MessageDigest

/**
 * True only when the package's signing certificate (the first signature) has the given MD5, as
 * lower- or upper-case hex. No signature, or another certificate, gives false.
 */
fun verifySecretSign(signatures: Array<Signature>?, md5: String): Boolean {
    val certificate = signatures?.firstOrNull() ?: return false
    val digest = MessageDigest.getInstance("MD5").digest(certificate.toByteArray())
    // Masking with 0xff turns negative bytes into 0..255, so each one prints as exactly two hex
    // digits.
    val hex = digest.joinToString("") { String.format("%02x", it.toInt() and 0xff) }
    return hex.equals(md5, ignoreCase = true)
}
