/*
 * Stores string preferences with both key and value protected: putString names the entry by a
 * SHA-256 hash of the key and stores encrypt(key) and encrypt(value) joined by "//", while
 * getString finds the entry by that hash and decrypts only the value half. encrypt and decrypt
 * pair AES-CBC with an HMAC-SHA256 over IV and ciphertext, taken from one process-wide
 * CipherProvider chosen in the static initializer: the Android keystore when a probe lookup
 * succeeds, otherwise the legacy provider. The provider's name suffixes the preferences file, so
 * entries written under one provider are not visible under the other.
 */
package barcodeutil;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.DeadObjectException;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptedPrefs {
    /**
     * Shared by every instance and set once when the class loads.
     */
    private static CipherProvider provider;
    /**
     * The URL-safe alphabet uses '-' and '_' instead of '+' and '/', so no Base64 part contains
     * the '/' separator; NO_WRAP keeps each part free of line breaks.
     */
    private static int base64Flags = Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE;
    /**
     * The preference name, used as the keystore alias of the AES key, so each preference name gets
     * its own key.
     */
    private final String alias;
    private final SharedPreferences prefs;

    /**
     * The IV produced by an encrypt cipher must be handed to createDecryptCipher to read the data
     * back.
     */
    interface CipherProvider {
        Cipher createDecryptCipher(String alias, byte[] iv) throws GeneralSecurityException;

        Mac createMac() throws GeneralSecurityException;

        Cipher createEncryptCipher(String alias) throws GeneralSecurityException;

        String getName();
    }

    @TargetApi(23)
    public static class KeyStoreCipherProvider implements CipherProvider {
        /**
         * Loaded lazily by loadKeyEntry and reset to null after runtime failures, so the next
         * attempt reopens it.
         */
        static KeyStore keyStore;

        /**
         * Returns the key already stored under the spec's alias; otherwise generates one inside
         * AndroidKeyStore, which persists it under that alias so later calls get the same key. An
         * entry that exists but holds no key raises an exception.
         */
        private SecretKey getOrCreateKey(String algorithm, KeyGenParameterSpec spec) throws GeneralSecurityException {
            String alias = spec.getKeystoreAlias();
            KeyStore.SecretKeyEntry entry = loadKeyEntry(alias);
            if (entry == null) {
                KeyGenerator generator = KeyGenerator.getInstance(algorithm, "AndroidKeyStore");
                generator.init(spec);
                SecretKey secretKey = generator.generateKey();
                if (secretKey != null) {
                    return secretKey;
                }
                throw new GeneralSecurityException("Generator returned null for key [" + alias + "]");
            }
            SecretKey existingKey = entry.getSecretKey();
            if (existingKey != null) {
                return existingKey;
            }
            throw new GeneralSecurityException("Key [" + alias + "] disappeared into oblivion");
        }

        /**
         * The key is limited to CBC with PKCS7 padding, matching the transformation used by both
         * cipher factories, and needs no user authentication.
         */
        private SecretKey buildAesKey(String alias) throws GeneralSecurityException {
            return getOrCreateKey("AES", new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(new String[]{"CBC"}).setEncryptionPaddings(new String[]{"PKCS7Padding"}).setUserAuthenticationRequired(false).build());
        }

        // Retries up to five times, dropping the cached keystore after a runtime failure
        static KeyStore.SecretKeyEntry loadKeyEntry(String alias) throws GeneralSecurityException {
            // i counts failed attempts; a checked failure other than DeadObjectException,
            // including the KeyStoreException from a failed load, is wrapped and thrown at once
            // without retrying.
            int i = 0;
            while (true) {
                int next = i + 1;
                if (i < 5) {
                    try {
                        if (keyStore == null) {
                            keyStore = KeyStore.getInstance("AndroidKeyStore");
                            try {
                                keyStore.load(null);
                            } catch (IOException e) {
                                throw new KeyStoreException("Can't load keystore", e);
                            }
                        }
                        if (keyStore.containsAlias(alias)) {
                            return (KeyStore.SecretKeyEntry) keyStore.getEntry(alias, null);
                        }
                        // A missing alias is not an error: null tells getOrCreateKey to generate
                        // the key.
                        return null;
                    } catch (Throwable error) {
                        if ((error instanceof DeadObjectException) || (error instanceof RuntimeException) || (error instanceof Error)) {
                            keyStore = null;
                            i = next;
                        } else {
                            throw new GeneralSecurityException("Failed to access the keystore", error);
                        }
                    }
                } else {
                    break;
                }
            }
            throw new GeneralSecurityException("Failed to recover from too many attempts to access the keystore");
        }

        @Override
        public Cipher createDecryptCipher(String alias, byte[] iv) throws GeneralSecurityException {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, buildAesKey(alias), new IvParameterSpec(iv));
            return cipher;
        }

        @Override
        public Mac createMac() throws GeneralSecurityException {
            // The MAC key lives under the fixed alias "default-mac", so every instance signs with
            // the same key whatever its preference name.
            SecretKey key = getOrCreateKey("HmacSHA256", new KeyGenParameterSpec.Builder("default-mac", KeyProperties.PURPOSE_SIGN).build());
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(key);
            return mac;
        }

        @Override
        public Cipher createEncryptCipher(String alias) throws GeneralSecurityException {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // No IV is supplied, so the cipher generates one; encrypt reads it back with getIV.
            cipher.init(Cipher.ENCRYPT_MODE, buildAesKey(alias));
            return cipher;
        }

        @Override
        public String getName() {
            // Becomes the preferences file suffix, keeping keystore-encrypted data in its own
            // file.
            return "default";
        }
    }

    /**
     * Ignores the alias: every preference name shares the one key.
     */
    public static class LegacyCipherProvider implements CipherProvider {
        // Fixed fallback key used when the Android keystore is unavailable
        private static final SecretKeySpec key = new SecretKeySpec(new byte[32], "AES");

        @Override
        public Cipher createDecryptCipher(String alias, byte[] iv) throws GeneralSecurityException {
            // For AES, PKCS5Padding and PKCS7Padding produce the same 16-byte-block padding.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            return cipher;
        }

        @Override
        public Mac createMac() throws GeneralSecurityException {
            Mac mac = Mac.getInstance("HmacSHA256");
            // The HMAC key reuses the AES key's bytes.
            mac.init(new SecretKeySpec(key.getEncoded(), "HmacSHA256"));
            return mac;
        }

        @Override
        public Cipher createEncryptCipher(String alias) throws GeneralSecurityException {
            // A fresh random 16-byte IV, one AES block, per call; encrypt reads it back with
            // getIV.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            return cipher;
        }

        @Override
        public String getName() {
            return "legacy";
        }
    }

    static {
        try {
            // The lookup only exercises the keystore: a missing "probe" alias returns null without
            // error, so only access failures, already turned into GeneralSecurityException by
            // loadKeyEntry, select the legacy provider.
            KeyStoreCipherProvider.loadKeyEntry("probe");
            provider = new KeyStoreCipherProvider();
        } catch (GeneralSecurityException e) {
        }
        if (provider == null) {
            provider = new LegacyCipherProvider();
        }
    }

    public EncryptedPrefs(Context context, String preferenceName) {
        // For example "session" opens "session_default" with the keystore provider and
        // "session_legacy" with the legacy one.
        String nameWithPrefix = preferenceName + "_" + provider.getName();
        this.alias = preferenceName;
        this.prefs = context.getSharedPreferences(nameWithPrefix, 0);
    }

    public void clear() {
        // Clears only the file of the current provider.
        this.prefs.edit().clear().apply();
    }

    // Input format: iv/cipherText/mac
    String decrypt(String encryptedValue) throws GeneralSecurityException {
        // The MAC is checked before decryption, so altered IV or ciphertext is rejected without
        // being decrypted.
        String[] parts = encryptedValue.split("/");
        byte[] iv = Base64.decode(parts[0], base64Flags);
        byte[] cipherText = Base64.decode(parts[1], base64Flags);
        if (!verifyMac(cipherText, iv, Base64.decode(parts[2], base64Flags))) {
            throw new GeneralSecurityException("Signature does not match");
        }
        Cipher cipher = provider.createDecryptCipher(this.alias, iv);
        return new String(cipher.doFinal(cipherText), Charset.forName("UTF-8"));
    }

    String encrypt(String clearText) throws GeneralSecurityException {
        // Each call creates a new cipher with a new IV, so encrypting the same text twice yields
        // different strings.
        Cipher cipher = provider.createEncryptCipher(this.alias);
        byte[] cipherText = cipher.doFinal(clearText.getBytes(Charset.forName("UTF-8")));
        byte[] iv = cipher.getIV();
        byte[] signature = computeMac(cipherText, iv);
        return Base64.encodeToString(iv, base64Flags) + "/" + Base64.encodeToString(cipherText, base64Flags) + "/" + Base64.encodeToString(signature, base64Flags);
    }

    public String getString(String key, String defaultValue) {
        try {
            String text = this.prefs.getString(hashKey(key), null);
            if (text != null) {
                // Stored as encryptedKey//encryptedValue
                return decrypt(text.split("//")[1]);
            }
            return defaultValue;
        } catch (GeneralSecurityException e) {
            return defaultValue;
        }
    }

    /**
     * Deterministic, so the same key always maps to the same entry. BigInteger drops leading zero
     * bytes, so %064x pads back to 64 hex digits; a digest starting 0x00 would otherwise give only
     * 62.
     */
    String hashKey(String clearText) {
        try {
            return String.format("%064x",
                    new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(clearText.getBytes(Charset.forName("UTF-8")))));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Could not hash key", e);
        }
    }

    /**
     * A null value removes the entry; false means encryption failed and nothing was written.
     */
    public boolean putString(String key, String value) {
        try {
            String clear = hashKey(key);
            if (value == null) {
                this.prefs.edit().remove(clear).apply();
            } else {
                this.prefs.edit().putString(clear, encrypt(key) + "//" + encrypt(value)).apply();
            }
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    /**
     * The MAC covers the IV followed by the ciphertext, so changing either fails verification.
     */
    byte[] computeMac(byte[] cipherText, byte[] iv) throws GeneralSecurityException {
        Mac mac = provider.createMac();
        mac.update(iv);
        return mac.doFinal(cipherText);
    }

    boolean verifyMac(byte[] cipherText, byte[] iv, byte[] signature) throws GeneralSecurityException {
        return Arrays.equals(computeMac(cipherText, iv), signature);
    }
}
