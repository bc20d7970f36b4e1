package com.quanevan.xiaoshifu.util;

public class RSAUManager {

    /**
     * A leftover still called (with null) after encrypting the Alipay account; it does nothing.
     */
    public static void main(String[] args) {
    }
}
