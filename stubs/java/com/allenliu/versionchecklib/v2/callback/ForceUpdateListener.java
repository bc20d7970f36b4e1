// Stand-in for CheckVersionLib v2 (com.allenliu.versionchecklib), written from this app's calls.
package com.allenliu.versionchecklib.v2.callback;

public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
