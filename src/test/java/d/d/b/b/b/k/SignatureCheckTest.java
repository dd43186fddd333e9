/*
 * Signs a small purchase JSON with a freshly generated RSA key using SHA1withRSA, Base64-encodes
 * the public key and signature without line breaks, and expects Helpers.z to return true only for
 * that exact key, data and signature. It must return false when the data changes, when the key is
 * a fixed text rather than the encoded key, and when the key or the signature is empty.
 */
package d.d.b.b.b.k;

import android.util.Base64;

import com.alsavel.photoeffect.tinyplanet.AppTestCase;

import org.junit.Test;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SignatureCheckTest extends AppTestCase {
    @Test
    public void onlyASignatureOfTheDataUnderTheKeyVerifies() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        String data = "{\"productId\":\"tinyplanet_remove_ads\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes());
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

        assertTrue(Helpers.z(publicKey, data, signature));
        // Replacing ads with all changes the signed bytes, so the old signature must no longer
        // match.
        assertFalse(Helpers.z(publicKey, data.replace("ads", "all"), signature));
        assertFalse(Helpers.z("YOUR_BASE64_ENCODED_PUBLIC_KEY", data, signature));
        assertFalse(Helpers.z("", data, signature));
        assertFalse(Helpers.z(publicKey, data, ""));
    }
}
