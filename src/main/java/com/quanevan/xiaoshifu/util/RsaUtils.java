package com.quanevan.xiaoshifu.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {

    /**
     * The server's X.509 public key (base64), used when no key is given.
     */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDaBiFHJuZWQrmKFgqnVOR9+HlylptdUI9QKX5dflEvrtRjda/CpdaoHFXulv/Ib+kklUmk7q6xpWE2r27UKs4bVfUhIK/XkNAg/n86ex6tLl2DyM3Iz0zuTzRu28G2NUnAyUqh1Da3tCb4lhtxPYeS47gzUMZY3NLgyOduF95rWQIDAQAB";

    /**
     * RSA/ECB/PKCS1Padding with the given base64 public key (null: the server's), result in base64.
     */
    public static String encrypt(String key, String text) throws Exception {
        byte[] keyBytes = Base64.decode(key == null ? PUBLIC_KEY : key, Base64.DEFAULT);
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
