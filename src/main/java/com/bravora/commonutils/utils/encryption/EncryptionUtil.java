package com.bravora.commonutils.utils.encryption;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's data encoding: AES for what it sends or stores in a form others must not read
 * (Wi-Fi names and passwords for devices, account passwords, tokens, shared user names), Base64
 * for what only has to travel as text, and MD5/SHA digests for cache keys, file checks and
 * request signatures. Every encode has its decode: {@code decode(encode(x)).equals(x)}.
 */
public final class EncryptionUtil {

    /** The AES key of the app (AES-128, ECB, PKCS5 padding). */
    private static final byte[] KEY = "JAcommonutilsKEY".getBytes(StandardCharsets.UTF_8);

    private EncryptionUtil() {
    }

    // ---- AES, as Base64 text ----

    /** AES-encrypts the bytes and returns them as standard Base64 without line breaks. */
    public static String encode(byte[] data) {
        return aes(data, false);
    }

    public static String encode(String text) {
        return text == null ? null : encode(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Same as {@link #encode(String)}: what devices are sent as Wi-Fi name and password. */
    public static String i(String text) {
        return encode(text);
    }

    public static String encryptPassword(String password) {
        return encode(password);
    }

    /** AES-encrypts into the URL- and file-name-safe Base64 alphabet. */
    public static String encrypt(byte[] data) {
        return encrypt(data, true);
    }

    /** AES-encrypts; urlSafe picks the Base64 alphabet ('-' and '_' instead of '+' and '/'). */
    public static String encrypt(byte[] data, boolean urlSafe) {
        return aes(data, urlSafe);
    }

    public static String encrypt(String text) {
        return text == null ? null : encrypt(text.getBytes(StandardCharsets.UTF_8), false);
    }

    /**
     * Reverses {@link #encode} and {@link #encrypt} (either alphabet). Text that is not such an
     * encoding comes back unchanged, as devices may report names they did not encode.
     */
    public static String decode(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        try {
            byte[] raw = Base64.decode(text.replace('-', '+').replace('_', '/'), Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return new String(cipher.doFinal(raw), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return text;
        }
    }

    public static String decrypt(String text) {
        return decode(text);
    }

    /** Same as {@link #decode(String)}: Wi-Fi names as devices report them. */
    public static String b(String text) {
        return decode(text);
    }

    private static String aes(byte[] data, boolean urlSafe) {
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            int flags = Base64.NO_WRAP | (urlSafe ? Base64.URL_SAFE | Base64.NO_PADDING : 0);
            return Base64.encodeToString(cipher.doFinal(data), flags);
        } catch (Exception e) {
            throw new IllegalStateException("AES unavailable", e);
        }
    }

    // ---- plain Base64 ----

    public static String encodeBase64(String text) {
        return text == null ? null : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Reverses {@link #encodeBase64}; text that is not Base64 comes back unchanged. */
    public static String decodeBase64(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /** Text made safe to pass inside a JavaScript string literal of a web page. */
    public static String encodeForWeb(String text) {
        return encodeBase64(text);
    }

    // ---- digests ----

    /** MD5 of the bytes as 32 lower-case hex digits. */
    public static String md5(byte[] data) {
        return digest("MD5", data);
    }

    public static String hash(byte[] data) {
        return md5(data);
    }

    public static String digest(byte[] data) {
        return md5(data);
    }

    public static String digest(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String digestHex(byte[] data) {
        return md5(data);
    }

    public static String hashToHex(byte[] data) {
        return md5(data);
    }

    /** A preference key made from a value that must not be stored as it is. */
    public static String encodeKey(String key) {
        return digest(key);
    }

    /**
     * Signature of a request text: type 1 and 4 MD5, 2 SHA-1, 3 SHA-256, as lower-case hex.
     */
    public static String sign(int type, String text) {
        String algorithm;
        switch (type) {
            case 2:
                algorithm = "SHA-1";
                break;
            case 3:
                algorithm = "SHA-256";
                break;
            default:
                algorithm = "MD5";
                break;
        }
        return digest(algorithm, text.getBytes(StandardCharsets.UTF_8));
    }

    public static String getSign(int type, String text) {
        return sign(type, text);
    }

    /** MD5 of a file's content as lower-case hex, or null when it can't be read. */
    public static String getFileMd5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            return hex(md.digest());
        } catch (Exception e) {
            return null;
        }
    }

    public static String getFileMd5(String path) {
        return path == null ? null : getFileMd5(new File(path));
    }

    public static String getFileMD5(String path) {
        return getFileMd5(path);
    }

    public static String m(String path) {
        return getFileMd5(path);
    }

    private static String digest(String algorithm, byte[] data) {
        try {
            return hex(MessageDigest.getInstance(algorithm).digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(algorithm + " unavailable", e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
