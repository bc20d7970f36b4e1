// Stand-in for CheckVersionLib v2 (com.allenliu.versionchecklib), written from this app's calls.
package com.allenliu.versionchecklib.core.http;

import java.util.LinkedHashMap;

public class HttpHeaders extends LinkedHashMap<String, String> {
}
