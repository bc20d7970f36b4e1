package com.quanevan.xiaoshifu.bean.activity;

import java.util.ArrayList;
import java.util.List;

/**
 * One H5 page of /activity/getH5Config (type 1 invite-earn, 2 tutor onboarding, 3 invite rules,
 * 5 withdrawal rules). The singleton instance holds the loaded list in array, empty until loaded.
 */
public class YSH5ConfigBean {

    private static final YSH5ConfigBean instance = new YSH5ConfigBean();

    public static YSH5ConfigBean getInstance() {
        return instance;
    }

    public List<YSH5ConfigBean> array = new ArrayList<>();

    public int type;
    public String url;
}
