/*
 * Binds a flat list of sections to three row layouts chosen by item type. Title rows show text and
 * toggle the more link, and tutor rows fill a card from a YSInfoItemBean. Group rows wrap each of
 * their tutors in a new tutor section and hand them to a fresh YSDiscoverAdapter in a nested
 * RecyclerView, so group cards go through the same bindTutor path. A card tap reads the current
 * activity from YSApplication and starts the tutor page.
 */
package com.quanevan.xiaoshifu.adapter.discover;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.adapter.YSLabelAdapter;
import com.quanevan.xiaoshifu.bean.discover.YSInfoItemBean;
import com.quanevan.xiaoshifu.ui.main.YSApplication;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;
import com.quanevan.xiaoshifu.ui.mine.YSUserPageActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Discover, search and recommendation list: section titles with an optional "更多", tutor cards,
 * and groups of tutor cards (a nested list). Tapping a card opens the tutor's page.
 */
public class YSDiscoverAdapter extends BaseMultiItemQuickAdapter<YSDiscoverPageListSection, BaseViewHolder> {

    public YSDiscoverAdapter(List<YSDiscoverPageListSection> data) {
        super(data);
        // The same three type ids drive the switch in convert, so each id pairs with its layout
        // here.
        addItemType(YSDiscoverPageListSection.TYPE_GROUP, R.layout.item_discover_group);
        addItemType(YSDiscoverPageListSection.TYPE_TUTOR, R.layout.item_discover_tutor);
        addItemType(YSDiscoverPageListSection.TYPE_TITLE, R.layout.item_discover_title);
    }

    @Override
    protected void convert(BaseViewHolder helper, YSDiscoverPageListSection item) {
        switch (item.getItemType()) {
            case YSDiscoverPageListSection.TYPE_TITLE: {
                helper.setText(R.id.discover_title_text, item.getTitle());
                View moreView = helper.getView(R.id.discover_title_more);
                moreView.setVisibility(item.isShowMore() ? View.VISIBLE : View.GONE);
                // The listener is set even when the link is hidden. A null listener replaces one
                // left on this reused view by an earlier title.
                moreView.setOnClickListener(item.getOnMoreClick());
                break;
            }
            case YSDiscoverPageListSection.TYPE_TUTOR:
                bindTutor(helper, item.getItem());
                break;
            case YSDiscoverPageListSection.TYPE_GROUP: {
                // A null infoList gives an empty nested list rather than a crash.
                List<YSDiscoverPageListSection> rows = new ArrayList<>();
                if (item.getInfoList() != null) {
                    for (YSInfoItemBean infoItem : item.getInfoList()) {
                        rows.add(new YSDiscoverPageListSection(infoItem, YSDiscoverPageListSection.TYPE_TUTOR));
                    }
                }
                RecyclerView groupList = helper.getView(R.id.discover_group_list);
                // A new layout manager and adapter on each bind mean a recycled group row shows
                // only the current group's tutors.
                groupList.setLayoutManager(new LinearLayoutManager(mContext));
                groupList.setAdapter(new YSDiscoverAdapter(rows));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Every field is set on each bind, so a recycled card never keeps another tutor's text.
     */
    private void bindTutor(BaseViewHolder helper, YSInfoItemBean info) {
        // A null bean returns before any field is set.
        if (info == null) {
            return;
        }
        // identityName, else nick, then "-position".
        String name = TextUtils.isEmpty(info.getIdentityName()) ? info.getNick() : info.getIdentityName();
        // Example: identityName empty, nick "Li", position "Designer" gives "Li-Designer". With
        // both names null, a position alone shows as "-Designer".
        if (name == null) {
            name = "";
        }
        if (!TextUtils.isEmpty(info.getPosition())) {
            name = name + "-" + info.getPosition();
        }
        helper.setText(R.id.discover_tutor_name, name);
        helper.setText(R.id.discover_tutor_level, info.getRoleLevel() == null ? "" : info.getRoleLevel());
        // Example: jobArea "金融" shows "金融领域"; null or empty shows nothing.
        helper.setText(R.id.discover_tutor_area, TextUtils.isEmpty(info.getJobArea()) ? "" : info.getJobArea() + "领域");

        // The lowest package price: the first of the comma-joined prices, in fen.
        TextView priceView = helper.getView(R.id.discover_tutor_price);
        // firstPrice gives null for an empty string or a non-integer first part, and the price
        // line is then hidden.
        Integer price = firstPrice(info.getPrices());
        if (price == null) {
            priceView.setVisibility(View.GONE);
        } else {
            // Integer division drops the remainder, so 9950 shows "¥99".
            String priceStr = "¥" + price / 100;
            SpannableStringBuilder sb = new SpannableStringBuilder(priceStr);
            sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorRed)),
                    0, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the appended " 起" out of the red span, so only the
            // amount is red.
            sb.append(" 起");
            priceView.setText(sb);
            priceView.setVisibility(View.VISIBLE);
        }

        // 5 dp in pixels; for example, density 3 gives 15 px corners.
        int radius = (int) (5 * mContext.getResources().getDisplayMetrics().density);
        Drawable defaultHead = ContextCompat.getDrawable(mContext, R.mipmap.default_head);
        // CenterCrop runs before RoundedCorners, so the corners are cut from the cropped image.
        // The default head shows while loading and when the load fails.
        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(radius))
                .placeholder(defaultHead)
                .error(defaultHead);
        Glide.with(mContext)
                .load(info.getMiniHeadUrl())
                .apply(options)
                .into((ImageView) helper.getView(R.id.discover_tutor_head));

        // Example: "Java,Go" gives two compact tags. A trailing comma adds no empty tag, because
        // split drops trailing empty strings.
        List<String> labels = TextUtils.isEmpty(info.getLabels())
                ? new ArrayList<>() : Arrays.asList(info.getLabels().split(","));
        TagFlowLayout labelsLayout = helper.getView(R.id.discover_tutor_labels);
        // A new adapter per bind replaces the previous tutor's tags.
        labelsLayout.setAdapter(new YSLabelAdapter(labels, true));

        // The lambda captures this bind's info, so the tutor id is the one shown. The activity is
        // looked up from YSApplication at tap time.
        helper.itemView.setOnClickListener(view -> {
            YSBaseActivity activity = YSApplication.getActivity();
            Intent intent = new Intent(activity, YSUserPageActivity.class);
            intent.putExtra("tutorId", info.getUserId());
            activity.startActivity(intent);
        });
    }

    /**
     * Example: "9900,19900" gives 9900, and " 9900 ,x" also gives 9900 after the trim. "abc" or ""
     * gives null.
     */
    private static Integer firstPrice(String prices) {
        if (TextUtils.isEmpty(prices)) {
            return null;
        }
        try {
            return Integer.parseInt(prices.split(",")[0].trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
