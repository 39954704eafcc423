/*
 * Checks SignVerifierKt.verifySecretSign on a signature array built from a fixed certificate. The
 * expected hash is computed in the test as the MD5 of those same certificate bytes, so the check
 * depends only on the certificate and not on a stored value.
 */
package app.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.Signature;
import java.security.MessageDigest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The splash's signing check: only the certificate with the given MD5 passes. */
@RunWith(RobolectricTestRunner.class)
public class SignVerifierTest {

    @Test
    public void onlyTheGivenCertificateHashPasses() throws Exception {
        byte[] certificate = {0x30, 0x01, 0x02, 0x03};
        // The hex string has two lowercase digits per digest byte, so the 16-byte MD5 gives 32
        // characters. Masking with 0xff keeps a negative byte from printing as a sign-extended
        // int.
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(certificate)) {
            md5.append(String.format("%02x", b & 0xff));
        }
        Signature[] signatures = {new Signature(certificate)};

        // The uppercase form still passes, so the comparison does not depend on letter case.
        assertTrue(SignVerifierKt.verifySecretSign(signatures, md5.toString().toUpperCase()));
        assertFalse(SignVerifierKt.verifySecretSign(signatures, "17bf3a805c26221aa4cd4e67b7febdbb"));
        // An empty array and a null array both fail, even when given the correct hash.
        assertFalse(SignVerifierKt.verifySecretSign(new Signature[0], md5.toString()));
        assertFalse(SignVerifierKt.verifySecretSign(null, md5.toString()));
    }
}
