/*
 * Binds each job category to a row holding its name and a flow of job tags. Job names are copied
 * out of jobDictList into a plain string list and shown with the default-size label adapter. When
 * a tag is tapped, the same list is read back by position, and the search screen starts with key
 * "position" and that job name as value.
 */
package com.quanevan.xiaoshifu.adapter.discover;

import android.content.Intent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.adapter.YSLabelAdapter;
import com.quanevan.xiaoshifu.bean.user.YSHotJobBean;
import com.quanevan.xiaoshifu.bean.user.YSJobBean;
import com.quanevan.xiaoshifu.ui.discover.YSSearchActivity;
import com.quanevan.xiaoshifu.ui.main.YSApplication;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 职业分类: one row per category, its jobs as tags. Tapping a job searches tutors of that position.
 */
public class YSJobAdapter extends BaseQuickAdapter<YSJobBean, BaseViewHolder> {

    public YSJobAdapter(List<YSJobBean> data) {
        super(R.layout.item_job_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, YSJobBean item) {
        helper.setText(R.id.job_category_name, item.getJobName());

        // Rebuilt on each bind, so the tap handler's index always matches the tags shown. A null
        // jobDictList gives a row with no tags.
        List<String> jobNames = new ArrayList<>();
        if (item.getJobDictList() != null) {
            for (YSHotJobBean job : item.getJobDictList()) {
                jobNames.add(job.jobName);
            }
        }
        TagFlowLayout tagLayout = helper.getView(R.id.job_tags);
        tagLayout.setAdapter(new YSLabelAdapter(jobNames));
        tagLayout.setOnTagClickListener((view, position, parent) -> {
            YSBaseActivity activity = YSApplication.getActivity();
            Intent intent = new Intent(activity, YSSearchActivity.class);
            intent.putExtra(YSSearchActivity.INTENT_KEY, "position");
            intent.putExtra(YSSearchActivity.INTENT_VALUE, jobNames.get(position));
            activity.startActivity(intent);
            return true;
        });
    }
}
