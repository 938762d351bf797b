/*
 * Wraps the platform crypto APIs used by the authentication protocols: RSA key pairs, DES session
 * keys, random nonces, and RSA or DES encryption whose ciphertext travels as Base64 bytes. Most
 * methods catch every exception and return null, so callers must check results before using them.
 * Base64 uses the DEFAULT flag in both directions, which inserts line breaks, so encoder and
 * decoder must agree on that flag.
 */
package com.minerix.network;

import android.util.Base64;
import android.util.Log;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class SecurityUtil {

    /**
     * Peers exchange these as ordinals (NONE 0, T2 1, T3 2, T4 3, T5 4), so reordering the
     * constants changes what peers send and understand.
     */
    public static enum ENCRYPTION_TYPE {NONE, T2, T3, T4, T5};

    /* Generate public/private key pair and return*/
    public KeyPair generateKey() {
        KeyPair kp = null;
        try {
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
            // A 1024-bit key with PKCS#1 padding limits each encryption to 117 bytes of plaintext,
            // giving one 128-byte block.
            keyGen.initialize(1024, new SecureRandom());
            kp = keyGen.generateKeyPair();
        } catch (Exception e) {
            return null;
        }
        return kp;
    }

    public Key generateSymKey() {
        SecretKey secretkey;
        SecureRandom rand = new SecureRandom();
        try {
            KeyGenerator keygen = KeyGenerator.getInstance("DES");
            // DES keys carry 56 effective bits; the encoded key is 8 bytes, which DESKeySpec needs
            // when the key is rebuilt.
            keygen.init(56, rand);
            secretkey = keygen.generateKey();
        } catch (Exception e) {
            Log.e("SecTest", "Error generating symmetric key: " + e.getMessage());
            secretkey = null;
        }

        return secretkey;
    }

    /* Make a random number */
    public int generateNouce() {
        SecureRandom r = new SecureRandom();
        // Values range from 0 to 998.
        return r.nextInt(999);
    }

    /* Encrypt plain byte[] to base64-encoded ciphertext, then get Bytes from ciphertext */
    public byte[] encryptByteToBase64Bytes(byte[] data, PublicKey publicKey) {
        byte[] encryptedBytes = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            encryptedBytes = cipher.doFinal(data);
            // The 128-byte ciphertext becomes 172 Base64 characters plus the line breaks that
            // DEFAULT adds.
            encryptedBytes = Base64.encode(encryptedBytes, Base64.DEFAULT);

        } catch (Exception e) {
            return null;
        }
        return encryptedBytes;
    }

    /* Encrypt plain text to base64-encoded ciphertext, then get Bytes from ciphertext */
    public byte[] encryptToBase64Bytes(String plainStr, PublicKey publicKey) {
        assert publicKey != null;
        byte[] encryptedBytes = null;
        try {
            // getBytes uses the platform default charset; decryptBase64String rebuilds the text
            // with new String in that same default charset.
            byte[] plainTextBytes = plainStr.getBytes();

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            encryptedBytes = cipher.doFinal(plainTextBytes);
            encryptedBytes = Base64.encode(encryptedBytes, Base64.DEFAULT);

        } catch (Exception e) {
            return null;
        }
        return encryptedBytes;
    }

    /* Get Bytes from base64-encoded ciphertext, then decrypt Bytes ciphertext to plain bytes */
    public byte[] decryptBase64Bytes(byte[] encryptedBase64, PrivateKey privateKey) {
        byte[] unencrypted;

        try {
            // Malformed Base64 input or the wrong private key ends in the catch and yields null.
            byte[] encryptedBytes = Base64.decode(encryptedBase64, Base64.DEFAULT);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            unencrypted = cipher.doFinal(encryptedBytes);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return unencrypted;
    }

    /* Get Bytes from base64-encoded ciphertext, then decrypt Bytes ciphertext to plain text */
    public String decryptBase64String(String encryptedBase64, PrivateKey privateKey) {
        String newPlainText;

        try {
            byte[] encryptedBytes = Base64.decode(encryptedBase64, Base64.DEFAULT);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] unencrypted = cipher.doFinal(encryptedBytes);
            newPlainText = new String(unencrypted);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return newPlainText;
    }

    /* Compare bytes and return 10 if bytes1 is greater, 20 if bytes2 is greater, 9 if equal, 0 on error */
    public int determineClientOne(byte[] bytes1, byte[] bytes2) {
        try {
            // Bytes are compared as signed values from the start, and the first differing position
            // decides, so 77 against 78 gives 20. T2 passes its arguments as (peer key, own key)
            // on both sides, so the two peers reach opposite results. If bytes1 runs out before
            // the loop ends, the index exception is caught and 0 is returned.
            for (int i = 0; i < bytes2.length - 1; i++) {
                if (bytes1[i] == bytes2[i]) {
                    continue;
                } else if (bytes1[i] > bytes2[i]) {
                    return 10;
                } else {
                    return 20;
                }
            }
        } catch (Exception e) {
            Log.d("SecTest", e.getMessage());
            return 0;
        }
        return 9;
    }

    /* Decode base64-encoded bytes to keys */
    public PublicKey decodePublicKey(byte[] encodedPublicKey) {
        PublicKey re = null;
        try {
            // The parameter is reassigned to the decoded bytes, which must be an X.509
            // SubjectPublicKeyInfo such as getPublic().getEncoded() produces.
            encodedPublicKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(encodedPublicKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            re = keyFactory.generatePublic(pubKeySpec);
        } catch (Exception e) {
            return null;
        }
        return re;
    }

    public Key decodeAndDecryptSymKey(byte[] encodedSymKey, PrivateKey privateKey) {
        SecretKey key;
        try {
            // A failed RSA decryption returns null, which makes DESKeySpec throw and this method
            // return null.
            byte[] decryptKey = decryptBase64Bytes(encodedSymKey, privateKey);
            DESKeySpec rec = new DESKeySpec(decryptKey);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            key = keyFactory.generateSecret(rec);
        } catch (Exception e) {
            Log.e("SecTest", "Error recreating symmetric key: " + e.getMessage());
            key = null;
        }
        return key;
    }

    /**
     * Expects the raw key bytes, not Base64 or RSA ciphertext; fewer than 8 bytes makes DESKeySpec
     * throw, giving null.
     */
    public Key decodeSymKey(byte[] encodedSymKey) {
        SecretKey key;
        try {
            DESKeySpec rec = new DESKeySpec(encodedSymKey);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            key = keyFactory.generateSecret(rec);
        } catch (Exception e) {
            Log.e("SecTest", "Error recreating symmetric key: " + e.getMessage());
            key = null;
        }
        return key;
    }

    /* Split plain encrypted byte[] into two parts */
    public String[] halfEncryptMessage(byte[] fullMessage) {
        // The bytes become a String in the default charset and are split by character count. An
        // odd length puts the extra character in the second half, so 173 characters give 86 and
        // 87. A null input throws here, since nothing catches it.
        String[] stringHolder = new String[2];
        String string = new String(fullMessage);
        int halfLength = string.length() / 2;
        stringHolder[0] = string.substring(0, halfLength);
        stringHolder[1] = string.substring(halfLength, string.length());
        return stringHolder;
    }

    /* Merge String[] into single string */
    public String joinMessage(String[] stringArray) {
        // Rebuilds the text split by halfEncryptMessage when given its two halves in order.
        return stringArray[0] + stringArray[1];
    }

    /* get message digest from byte[] */
    public byte[] digestMessage(byte[] message) {
        byte[] digested = null;
        try {
            // Returns a Base64 MD5 digest, or null only if MD5 is unavailable.
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message);
            byte[] digest = md.digest();
            digested = Base64.encode(digest, Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            Log.e("SecTest", "Error in digestion: " + e.getMessage());
        }
        return digested;
    }

    /* Encrypts a byte[] to base64 encoded encrypted byte[] */
    public byte[] encryptWithSymKey(byte[] data, Key key) {
        byte[] encryptedEncoded;
        try {
            // ECB with PKCS5 padding rounds up to whole 8-byte blocks, so a 13-byte message gives
            // 16 ciphertext bytes, or 24 Base64 characters before line breaks.
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = cipher.doFinal(data);
            encryptedEncoded = Base64.encode(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            Log.e("SecTest", "Error encrpyting message using symm key");
            return null;
        }
        return encryptedEncoded;
    }

    /* Decrypts base64 encoded encrypted byte[] to plain byte[] */
    public byte[] decryptWithSymKey(byte[] encryptedEncoded, Key key) {
        byte[] decodedDecrypted;
        try {
            // Bad Base64, a wrong key or bad padding all end in the catch and return null.
            byte[] encodedDecrypted = Base64.decode(encryptedEncoded, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            decodedDecrypted = cipher.doFinal(encodedDecrypted);

        } catch (Exception e) {
            Log.e("SecTest", "Error decrypting message using symm key");
            return null;
        }
        return decodedDecrypted;
    }
}
