/*
 * Shows the app version on an about screen and, when the version text is tapped, asks the server
 * whether an update exists. update builds a POST to the appUpdate endpoint, copies the headers
 * from HttpConfig.creatHeaderParameter, and passes the request to AllenVersionChecker. Its success
 * callback parses the JSON reply into YsUpdateInfo and returns a UIData holding the download URL,
 * title and description only when an update is needed. Every other case returns null. A mandatory
 * upgrade also registers a force-update listener that closes the tracked activities through
 * ActivityCollector.
 */
package com.quanevan.xiaoshifu.ui.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.allenliu.versionchecklib.core.http.HttpHeaders;
import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.YsUpdateInfo;
import com.quanevan.xiaoshifu.commom.http.HttpConfig;
import com.quanevan.xiaoshifu.ui.main.ActivityCollector;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;

import java.util.HashMap;

public class YSAboutUsActivity extends YSBaseActivity {

    private TextView versiontv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysaboutus);
        setTitleBarWithText("关于我们");
        setBackButtonHidden(false);
        versiontv=findViewById(R.id.version_tv);
      //TODO 客户端版本号填写在这里
        String versionStr="1.0.5";
        String content="V"+versionStr;
        versiontv.setText(content);
        // Each tap calls update, which sends a new request.
        versiontv.setOnClickListener(v->{
            update();
        });


    }

    private void update(){
        String url=HttpConfig.baseUrl + "/activity/appUpdate";

        HttpHeaders headers = new HttpHeaders();
        // Five values are copied out of the map one by one. Each key must be present, because
        // toString() is called directly on the result of get.
        HashMap<String, String> headermap= HttpConfig.creatHeaderParameter();
        headers.put("appid",headermap.get("appid").toString());
       headers.put("version",headermap.get("version").toString());
        headers.put("token",headermap.get("token").toString());
        headers.put("deviceId",headermap.get("deviceId").toString());
        headers.put("ip",headermap.get("ip").toString());

        AllenVersionChecker
                .getInstance()
                .requestVersion()
                .setRequestUrl(url)
                .setRequestMethod(HttpRequestMethod.POST)
                .setHttpHeaders(headers)
                .request(new RequestVersionListener() {
                    @Override
                    public UIData onRequestVersionSuccess(DownloadBuilder downloadBuilder, String result) {

                        //这里可以自己匹配 返回自己更新数据
                        YsUpdateInfo updateinfo = JSON.parseObject(result, YsUpdateInfo.class);

                        // A prompt needs all of these, in order: a footer exists, its status is
                        // exactly the string "200", a body exists, data exists, and needUpdate is
                        // true. Failing any step returns null, so a status of "500" or a reply
                        // with no footer produces no UIData.
                        YsUpdateInfo.FooterBean footer = updateinfo.getFooter();
                        if(footer != null){
                            String status = footer.getStatus();
                            if("200".equals(status)){
                                YsUpdateInfo.BodyBean body = updateinfo.getBody();
                                if(body == null){
                                    return null;
                                }else {
                                    YsUpdateInfo.BodyBean.DataBean data = body.getData();

                                    if(data!=null&&data.isNeedUpdate()){
                                        if(data.isMandatoryUpgrade()){
                                            // The listener is set only when the mandatory flag is
                                            // true. When the library invokes it, finishAll closes
                                            // every activity that ActivityCollector tracks.
                                            downloadBuilder.setForceUpdateListener(()->{
                                                ActivityCollector.finishAll();
                                            });
                                        }
                                        return UIData.create().setDownloadUrl(data.getAppUrl()).setTitle(data.getTitle()).setContent(data.getDesc());
                                    }else{
                                        return null;
                                    }
                                }
                            }else{
                                return null;
                            }
                        }else{
                            return null;
                        }


                    }

                    @Override
                    public void onRequestVersionFailure(String message) {

                    }
                })
                .executeMission(this);


    }
}
