/*
 * Computes HMAC-SHA256 signatures: the key type's key string, as UTF-8, keys a new Mac, each value
 * is fed in order with a trailing newline, and the 32-byte digest comes back as 64 lowercase hex
 * characters.
 */
package com.sysaren.linkme.lib.secure;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class LibSecureImpl implements ILibSecureContract {

    @Override
    public String getSignature(SingleKeyType keyType, String[] values) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(keyType.key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            for (String value : values) {
                // Each value ends with a newline, so text moved from one value to the next changes
                // the signature too.
                mac.update((value + "\n").getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal()) {
                // %02x pads each byte to two digits and prints a negative byte unsigned, so -1
                // becomes ff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
