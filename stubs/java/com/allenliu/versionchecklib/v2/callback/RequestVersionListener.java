// Stand-in for CheckVersionLib v2 (com.allenliu.versionchecklib), written from this app's calls.
package com.allenliu.versionchecklib.v2.callback;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;

public interface RequestVersionListener {
    /** Called on the main thread with the raw reply body; a non-null UIData shows the update dialog. */
    UIData onRequestVersionSuccess(DownloadBuilder downloadBuilder, String result);

    void onRequestVersionFailure(String message);
}
