/*
 * Offers a static initMgr hook whose body does nothing.
 */
package com.quanevan.xiaoshifu.commom.location;

public class YSLocationManager {
    public static void initMgr() {
    }
}
