package com.mimevik.applock.vault;

/**
 * Key bytes the vault adapters and screens are handed.
 */
public class PinEncryptor {
    public static byte[] encrypt(String pin) {
        return pin.getBytes();
    }
}
