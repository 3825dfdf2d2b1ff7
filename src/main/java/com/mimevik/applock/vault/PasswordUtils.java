/*
 * Turns a PIN into key bytes by calling PinEncryptor.encrypt.
 */
package com.mimevik.applock.vault;

public class PasswordUtils {
    public static byte[] getKey(String pin) {
        return PinEncryptor.encrypt(pin);
    }
}
