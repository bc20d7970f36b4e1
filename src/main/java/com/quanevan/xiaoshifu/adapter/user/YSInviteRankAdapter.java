/*
 * Shows an invite leaderboard in which a row's rank number is its adapter position. The top ranks
 * get a badge background and white text, and later ranks get no background and the colorTuhaojin
 * text colour. Each row also shows the name, the total, and the two role counts.
 */
package com.quanevan.xiaoshifu.adapter.user;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.user.YSInviteRankBean;

import java.util.List;

public class YSInviteRankAdapter extends BaseQuickAdapter<YSInviteRankBean, BaseViewHolder> {
    /**
     * Indexed by rank minus one, so rank 1 uses the first drawable and rank 3 the third.
     */
    private static final int rankBgs[] = new int[]{R.drawable.shape_rank_no1, R.drawable.shape_rank_no2, R.drawable.shape_rank_no3};

    public YSInviteRankAdapter(List<YSInviteRankBean> data) {
        super(R.layout.adapter_invite_rank_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, YSInviteRankBean item) {
        int position = helper.getAdapterPosition();

        helper.setText(R.id.tv_rank, position + "");

        if (position <= 3) {
            if (position > 0) {
                helper.getView(R.id.tv_rank).setBackground(mContext.getResources().getDrawable(rankBgs[position - 1]));
            }

            ((TextView)helper.getView(R.id.tv_rank)).setTextColor(mContext.getResources().getColor(R.color.colorWhite));

        }else {
            // The background is cleared because a recycled holder that last showed ranks 1 to 3
            // would otherwise keep its badge; the text colour is reset for the same reason.
            helper.getView(R.id.tv_rank).setBackground(null);

            ((TextView)helper.getView(R.id.tv_rank)).setTextColor(mContext.getResources().getColor(R.color.colorTuhaojin));
        }

        helper.setText(R.id.tv_name, item.getIdName());

        helper.setText(R.id.tv_total, "总数：" + item.getTotal());

        helper.setText(R.id.tv_old, "老司机：" + item.getTutorNum());

        helper.setText(R.id.tv_new, "小司机：" + item.getUserNum());

    }
}
