package lib.http.client.config.sign;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs nonce requests: the verify value the servers check is the MD5 (lower-case hex) of the
 * nonce, the signed value (account, device id or nothing), the request id and the app's shared
 * secret, in that order. The account server's secret is verifyMixStr, the cloud-store server's
 * verifyEseeCloudStr; both come from the ODM config.
 */
public class RequestSigner {

    public static String verifyMixStr = "";
    public static String verifyEseeCloudStr = "";

    /**
     * Account-server call that signs the account (or another value) it carries.
     */
    public static String signNonce(String nonce, String value, String requestId) {
        return md5(nonce + value + requestId + verifyMixStr);
    }

    /**
     * Cloud-store call that signs no value of its own.
     */
    public static String signNonce(String nonce, String requestId) {
        return md5(nonce + requestId + verifyEseeCloudStr);
    }

    /**
     * Cloud-store call that signs the device id it carries.
     */
    public static String signNonceWithEseeId(String nonce, String eseeId, String requestId) {
        return md5(nonce + eseeId + requestId + verifyEseeCloudStr);
    }

    /**
     * Third-party (WeChat) sign-in, which signs no account.
     */
    public static String signOpen(String nonce, String requestId) {
        return md5(nonce + requestId + verifyMixStr);
    }

    static String md5(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(source).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
