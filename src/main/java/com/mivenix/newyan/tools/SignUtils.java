/*
 * Signs text with an RSA private key. The Base64 key is decoded into a PKCS#8 spec and turned into
 * a key. That key makes a SHA1WithRSA signature over the UTF-8 bytes of the content, and the
 * signature is Base64-encoded.
 */
package com.mivenix.newyan.tools;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA signing of payment orders (SHA1withRSA, the order string's "RSA" sign type).
 */
public class SignUtils {

    private static final String ALGORITHM = "RSA";
    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * Signs content with a Base64 PKCS#8 private key and returns the Base64 signature on one
     * line; empty when the key cannot be read (the callers URL-encode the answer at once, and
     * the payment service turns an unsigned order down).
     */
    public static String sign(String content, String privateKey) {
        if (content == null || privateKey == null) {
            return "";
        }
        try {
            // Base64.DEFAULT also accepts a key split over several lines.
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(spec);
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(key);
            signature.update(content.getBytes(DEFAULT_CHARSET));
            // NO_WRAP leaves out the line breaks that Base64 would otherwise add every 76
            // characters.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // Bad input and bad keys both give "", the same answer as null arguments.
            return "";
        }
    }
}
