/*
 * Lazily holds one WeChat API handle for the whole app through a holder-class singleton. getWxapi
 * creates and registers the handle on first use. A broadcast receiver registers the app again
 * whenever WeChat sends its refresh action. Installation is checked by scanning the installed
 * package names for WeChat's.
 */
package com.quanevan.xiaoshifu.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.quanevan.xiaoshifu.ui.main.YSApplication;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class WxManager {

    /**
     * Null until registerWx runs; getWxapi fills it on demand.
     */
    private IWXAPI mIwxapi;

    private WxManager() {
    }

    public static WxManager getInstance() {
        return Holder.INSTANCE;
    }

    public void registerWx() {
        //这里的参数context需要传入不能为null的参数
        mIwxapi = WXAPIFactory.createWXAPI(YSApplication.getContext(), null);
        mIwxapi.registerApp("YOUR_WX_APP_ID"); //注册到微信
    }

    public IWXAPI getWxapi() {
        if (mIwxapi == null) {
            registerWx();
        }
        return mIwxapi;
    }

    /**
     * Each call adds another receiver on the application context.
     */
    public void registerReceiver() {
        YSApplication.getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                getWxapi().registerApp("YOUR_WX_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }


    /**
     * Scans every installed package in turn; returns false when the list is null or holds no exact
     * com.tencent.mm match.
     */
    public boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The JVM initialises INSTANCE when Holder is first touched, giving lazy, thread-safe creation
     * without locks.
     */
    private static class Holder {
        private static WxManager INSTANCE = new WxManager();
    }

}
