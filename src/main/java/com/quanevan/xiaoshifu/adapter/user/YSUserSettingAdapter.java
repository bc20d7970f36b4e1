/*
 * Binds a list of YSUserCenterItemBean rows into a RecyclerView settings list, with an optional
 * single header view before the rows and an optional single footer view after them. When a header
 * exists, adapter positions are one ahead of data indexes, so onBindViewHolder shifts them back
 * before it reads mDatas and before it passes the index to jumpPage. jumpPage maps data indexes 0
 * to 4 to fixed actions: a notice toast, clearing the Glide image cache, two web pages and the
 * about screen. When the attached RecyclerView uses a GridLayoutManager, ifGridLayoutManager makes
 * the header and footer span every column.
 */
package com.quanevan.xiaoshifu.adapter.user;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.user.YSUserCenterItemBean;
import com.quanevan.xiaoshifu.ui.common.YSToast;
import com.quanevan.xiaoshifu.ui.main.YSApplication;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;
import com.quanevan.xiaoshifu.ui.main.YSWebViewActivity;
import com.quanevan.xiaoshifu.ui.mine.YSAboutUsActivity;
import com.quanevan.xiaoshifu.util.ui.GlideCacheUtil;

import java.util.List;

public class YSUserSettingAdapter extends RecyclerView.Adapter<YSUserSettingAdapter.VH> {
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; they only
     * need to differ from each other.
     */
    private int           TYPE_NORMAL = 1000;
    private int           TYPE_HEADER = 1001;
    private int           TYPE_FOOTER = 1002;
    /**
     * Each adapter has its own header and footer, so a new settings screen starts without them. VH
     * tells them apart from normal rows by reference.
     */
    private View   VIEW_HEADER;   
    private View   VIEW_FOOTER;   
    /**
     * Row data; it may be null, which getItemCount treats as zero rows, and its order decides
     * which action jumpPage runs for each row.
     */
    private List<YSUserCenterItemBean> mDatas;
    /**
     * Kept so ifGridLayoutManager can reach the layout manager; it stays null until
     * onAttachedToRecyclerView runs.
     */
    private RecyclerView mRecyclerView;

    public YSUserSettingAdapter(List<YSUserCenterItemBean> data) {
        mDatas = data;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer holders wrap the stored views directly instead of inflating, so each
        // of those view types has at most one view.
        if (viewType == TYPE_FOOTER) {
            return new VH(VIEW_FOOTER);
        }
        if (viewType == TYPE_HEADER) {
            return new VH(VIEW_HEADER);
        }
        // Normal rows inflate with attachToRoot false because RecyclerView adds the view to the
        // parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.usercenter_item, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Header and footer views come prebuilt, so there is nothing to bind for them.
        if (isHeaderView(position) || isFooterView(position)) {

        } else {
            // Converts the adapter position to a data index; for example, with a header, position
            // 3 reads mDatas.get(2).
            if (haveHeaderView()) {
                position--;                 
            }
            final YSUserCenterItemBean itemBean = mDatas.get(position);
            holder.title.setText(itemBean.name);
            holder.imgView.setImageResource(itemBean.icon);
            // Only the row named 清理缓存 (clear cache) shows the count text, filled with the current
            // Glide cache size; it is hidden on other rows because holders are recycled between
            // rows.
            holder.numTV.setVisibility(itemBean.name.equals("清理缓存") ? View.VISIBLE : View.GONE);
            if (itemBean.name.equals("清理缓存")) {
                holder.numTV.setText("(" + GlideCacheUtil.getInstance().getCacheSize(YSApplication.getActivity()) + ")");
            }
            // A final copy is needed because position was reassigned above and the listener needs
            // an effectively final value; it holds the data index, not the adapter position.
            final int finalPosition = position;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpPage(finalPosition);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // For example, 5 rows plus a header and a footer gives 7.
        int count = (mDatas == null ? 0 : mDatas.size());
        if (VIEW_FOOTER != null) {
            count++;
        }
        if (VIEW_HEADER != null) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderView(position)) {
            return TYPE_HEADER;
        }
        if (isFooterView(position)) {
            return TYPE_FOOTER;
        }

        return TYPE_NORMAL;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        try {
            // Stores the RecyclerView only when none is stored yet, so a later RecyclerView does
            // not replace the first one.
            if (mRecyclerView == null && mRecyclerView != recyclerView) {
                mRecyclerView = recyclerView;
            }
            // Runs here as well because header or footer views added before attachment found no
            // RecyclerView, and ifGridLayoutManager returned early for them.
            ifGridLayoutManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class VH extends RecyclerView.ViewHolder {
        private ImageView imgView;
        public  TextView  title;
        private ImageView rightImgView;
        private TextView  numTV;

        private VH(View v) {
            super(v);
            // Header and footer holders skip the lookups and leave the row fields null;
            // onBindViewHolder never touches those fields at header or footer positions.
            if (v == VIEW_FOOTER || v == VIEW_HEADER) {

            } else {
                numTV = v.findViewById(R.id.num_tv);
                title = v.findViewById(R.id.usercenter_tv);
                imgView = v.findViewById(R.id.usercenter_imgv);
                rightImgView = v.findViewById(R.id.usercenter_rightimgv);
            }
        }
    }

    public boolean haveHeaderView() {
        return VIEW_HEADER != null;
    }

    public boolean havaFooterView() {
        return VIEW_FOOTER != null;
    }

    private boolean isHeaderView(int position) {
        return haveHeaderView() && position == 0;
    }

    private boolean isFooterView(int position) {
        // Relies on getItemCount, so the last adapter position counts as the footer only while
        // VIEW_FOOTER is set.
        return havaFooterView() && position == getItemCount() - 1;
    }

    public void addHeaderView(View headerView) {
        // Only one header is allowed; a second call throws instead of replacing the first.
        if (haveHeaderView()) {
            throw new IllegalStateException("haveview has already exists!");
        } else {
            // Full width and content height, so the header fills a whole row.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headerView.setLayoutParams(params);
            VIEW_HEADER = headerView;
            ifGridLayoutManager();
            // The header always sits at adapter position 0, which moves every row down by one.
            notifyItemInserted(0);
        }
    }

    public void addFooterView(View footerView) {
        if (havaFooterView()) {
            throw new IllegalStateException("haveview has already exists!");
        } else {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            footerView.setLayoutParams(params);
            VIEW_FOOTER = footerView;
            ifGridLayoutManager();
            // VIEW_FOOTER is already set here, so getItemCount includes it: with 5 rows and a
            // header the count is 7, and the footer is inserted at position 6.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    /**
     * Installs a span lookup in which the header and footer take the full span count and each
     * normal row takes one span, replacing any lookup set before; it does nothing without a stored
     * RecyclerView or for a layout manager that is not a GridLayoutManager.
     */
    private void ifGridLayoutManager() {
        if (mRecyclerView == null) return;
        final RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).getSpanSizeLookup();
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isHeaderView(position) || isFooterView(position) ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
                }
            });
        }
    }
    private void jumpPage(int index) {
        YSBaseActivity baseActivity = YSApplication.getActivity();
        
        // Indexes are data positions, so these branches depend on the row order of mDatas: 0 shows
        // a "not yet available" toast, 1 clears the cache, 2 and 3 open the privacy policy and
        // user agreement pages, and 4 opens the about screen; any other index does nothing.
        if(index==0){
            YSToast.makeTextCenter(baseActivity, "暂未开放");            
        }else if (index==1){
            GlideCacheUtil.getInstance().clearImageAllCache(YSApplication.getActivity());
            YSToast.makeTextCenter(baseActivity, "清除成功！");
            // Rebinding every row refreshes the cache-size text on the clear-cache row.
            notifyDataSetChanged();
        }else if (index==2){  
            jumpWebPage("http://image.app.example/privacy_policy.html", "隐私政策");
        }else if (index==3){
            jumpWebPage("http://image.app.example/user_agreement.html", "用户协议");
        }else if (index==4){
            Intent intent = new Intent(baseActivity, YSAboutUsActivity.class);
            baseActivity.startActivity(intent);
        }

    }
    /**
     * Opens YSWebViewActivity with the page title and address under the extra keys title and
     * webUrl, the names that activity has to read them by.
     */
    private void jumpWebPage(String webUrl, String webTitle) {
        YSBaseActivity baseActivity = YSApplication.getActivity();
        Intent intent = new Intent(baseActivity, YSWebViewActivity.class);
        intent.putExtra("title", webTitle);
        intent.putExtra("webUrl", webUrl);
        baseActivity.startActivity(intent);
    }
}
