/*
 * Renders a job picker that mixes header rows and job rows, choosing each row's layout from the
 * entry's item type as registered in the constructor.
 */
package com.quanevan.xiaoshifu.adapter.user;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.xiaoshifu.R;

import java.util.List;

public class YSSelectJobAdapter extends BaseMultiItemQuickAdapter<YSJobListSection, BaseViewHolder> {


    public YSSelectJobAdapter(List<YSJobListSection> data) {
        super(data);

        addItemType(YSJobListSection.JOB_TITLE, R.layout.selectjob_header);

        addItemType(YSJobListSection.JOB_CONTENT, R.layout.selectjob_item);

        addItemType(YSJobListSection.JOB_EMPTY, R.layout.friend_empty_layout);
    }


    @Override
    protected void convert(BaseViewHolder helper, YSJobListSection item) {
        int itemType = item.getItemType();

        // Header rows show selection through their background colour, white when selected and
        // colorBG otherwise, while job rows show or hide a check image. Empty-state rows bind
        // nothing, so they keep whatever their layout defines.
        switch (itemType) {
            case  YSJobListSection.JOB_TITLE:
                helper.setText(R.id.seljob_header_tv, item.getmTitle());
                helper.getView(R.id.seljob_liner).setBackgroundColor(mContext.getResources().getColor(item.isSel() ? R.color.colorWhite : R.color.colorBG));
                break;

            case  YSJobListSection.JOB_CONTENT:
                helper.setText(R.id.selecjob_tf, item.getmTitle());
                helper.getView(R.id.selectjob_img).setVisibility(item.isSel() ? View.VISIBLE : View.GONE);
                break;
        }

    }
}
