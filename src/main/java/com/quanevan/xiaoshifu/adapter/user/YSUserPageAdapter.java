/*
 * Binds a user profile page, built from a flat list of section rows, to a RecyclerView. Each row
 * type gets its own layout, filled either from the row's user bean or from the row's own title,
 * text and listeners. The constructor maps each type constant to a layout, and convert switches on
 * the row's type. Rows that repeat per record (prices, values, work and education history) find
 * their record by subtracting the position of the first row of their type, found by firstPosition,
 * from their own adapter position. So such rows must sit next to each other, in the same order as
 * their source list.
 */
package com.quanevan.xiaoshifu.adapter.user;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.adapter.YSLabelAdapter;
import com.quanevan.xiaoshifu.adapter.discover.YSDiscoverAdapter;
import com.quanevan.xiaoshifu.adapter.discover.YSDiscoverPageListSection;
import com.quanevan.xiaoshifu.bean.user.YSUserBean;
import com.quanevan.xiaoshifu.bean.user.YSUserEduHisModel;
import com.quanevan.xiaoshifu.bean.user.YSUserWorkHisModel;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.Arrays;
import java.util.List;

/**
 * Row type values returned by YSUserPageListSection.getItemType; each one is mapped to a layout in
 * the constructor.
 */
public class YSUserPageAdapter extends BaseMultiItemQuickAdapter<YSUserPageListSection, BaseViewHolder>  {
    public static final int USERPAGE_HEAD = 1;
    public static final int USERPAGE_FUCTITLE = 2;
    public static final int USERPAGE_APPRENTICE  = 3;
    public static final int USERPAGE_MY_VALUE = 4;
    public static final int USERPAGE_LABLE = 5;
    public static final int USERPAGE_JOB = 6;
    public static final int USERPAGE_EDU  = 7;
    public static final int USERPAGE_COMMUNICATION = 8;
    public static final int USERPAGE_SWITCH1 = 9;
    public static final int USERPAGE_SWITCH2 = 10;
    public static final int USERPAGE_EMPTY = 11;
    public static final int USERPAGE_BUSINESS = 12;
    public static final int USERPAGE_RECOMMEND = 13;
    /**
     * Adapter position of the first row of each repeated type, recomputed every time such a row is
     * bound. The long-click lambdas read valueIndex, jobIndex and eduIndex from these fields when
     * pressed, not when bound.
     */
    public int serviceIndex = 0;
    public int valueIndex = 0;
    public int jobIndex = 0;
    public int eduIndex = 0;

    public YSUserPageAdapter(List<YSUserPageListSection> sectionList) {
        super(sectionList);
        // firstPosition scans this same list, so the positions it finds line up with the rows the
        // base class binds.
        mData = sectionList;
        addItemType(USERPAGE_HEAD, R.layout.userpage_head_item);
        addItemType(USERPAGE_FUCTITLE, R.layout.userpage_func_title);
        addItemType(USERPAGE_APPRENTICE, R.layout.userpage_apprentice_item);
        addItemType(USERPAGE_MY_VALUE, R.layout.userpage_my_value_item);
        addItemType(USERPAGE_LABLE, R.layout.userpage_label_item);
        // Business rows reuse the label layout; convert fills the same labelsLayout from
        // businessFunctions instead of labels.
        addItemType(USERPAGE_BUSINESS, R.layout.userpage_label_item);
        addItemType(USERPAGE_JOB, R.layout.userpage_job_item);
        addItemType(USERPAGE_EDU, R.layout.userpage_edu_item);
        addItemType(USERPAGE_COMMUNICATION, R.layout.userpage_communication_item);
        addItemType(USERPAGE_SWITCH1, R.layout.userpage_switch1_item);
        addItemType(USERPAGE_SWITCH2, R.layout.userpage_switch2_item);
        addItemType(USERPAGE_EMPTY, R.layout.usepage_empty_layout);
        addItemType(USERPAGE_RECOMMEND, R.layout.usepage_recommend_layout);
    }

    /**
     * Reads the row's user bean once up front, then fills only the views of the layout registered
     * for the row's type.
     */
    @Override
    protected void convert(BaseViewHolder helper, YSUserPageListSection item) {
        YSUserBean itemUserBean = item.getItemUserBean();
        switch (item.getItemType()) {
            case USERPAGE_HEAD:
                String name;
                // Tracks whether a real area exists, so the suffix is appended only then. With
                // area "Java" the line reads "Java领域  " plus the position; with an empty area it
                // shows the unknown_area text with no suffix.
                boolean hasArea = true;
                if (itemUserBean.baseUser.headUrl != null) {
                    Glide.with(mContext).load(itemUserBean.baseUser.headUrl).into((ImageView) helper.getView(R.id.iv_cover));
                }
                name = itemUserBean.baseUser.identityName;
                String position = itemUserBean.baseUser.position;
                String area = itemUserBean.baseUser.jobArea;
                String level = itemUserBean.baseUser.roleLevel;
                String workAge = itemUserBean.baseUser.workingAge;
                int role = itemUserBean.baseUser.role;
                String coding = itemUserBean.baseUser.coding;
                String introduce = itemUserBean.baseUser.introduce;
                // The display name falls back to nick when identityName is null or empty.
                if (TextUtils.isEmpty(name)) {
                    name = itemUserBean.baseUser.nick;
                }

                if (TextUtils.isEmpty(area)) {
                    hasArea = false;
                    area = mContext.getResources().getString(R.string.unknown_area);
                }
                if (TextUtils.isEmpty(position)) {
                    position = mContext.getResources().getString(R.string.unknown_job);
                }
                if (TextUtils.isEmpty(level)) {
                    level = mContext.getResources().getString(R.string.unknown);
                }
                if (TextUtils.isEmpty(workAge)) {
                    workAge = mContext.getResources().getString(R.string.unknown);
                }
                // A role of 1 picks the first fixed label and any other value picks the second.
                // The same role == 1 test below shows the warning tip.
                String roleValue = role == 1 ? "老司机" : "小司机";
                if (TextUtils.isEmpty(coding)) {
                    coding = mContext.getResources().getString(R.string.unknown);
                }
                if (TextUtils.isEmpty(introduce)) {
                    introduce = mContext.getResources().getString(R.string.unknown);
                }
                helper.setText(R.id.tv_name, name);
                helper.setText(R.id.tv_position, area + (hasArea ? "领域" : "") + "  " + position);
                helper.setText(R.id.tv_level, level);
                // Visibility is decided by comparing with the unknown placeholder, so a level
                // whose text equals that placeholder is hidden just like an empty one.
                helper.getView(R.id.tv_level).setVisibility(level.equals(mContext.getResources().getString(R.string.unknown)) ? View.GONE : View.VISIBLE);
                helper.setText(R.id.tv_workAge, workAge);
                helper.setText(R.id.tv_role, roleValue);
                helper.setText(R.id.tv_id, coding);
                helper.setText(R.id.tv_intro, introduce);
                // Same placeholder comparison as the level: an empty introduction is replaced by
                // the unknown text and then hidden.
                helper.getView(R.id.tv_intro).setVisibility(introduce.equals(mContext.getResources().getString(R.string.unknown)) ? View.GONE : View.VISIBLE);
                helper.getView(R.id.cl_warningTip).setVisibility(itemUserBean.baseUser.role == 1 ? View.VISIBLE : View.GONE);

                String contentString = "小师府平台保障";
                SpannableStringBuilder style = new SpannableStringBuilder(mContext.getResources().getText(R.string.warnings));
                //设置文字颜色
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorTuhaojin));
                // The color span begins after the first contentString.length() characters, which
                // is 7 here, and runs to the end of the warnings text. Those leading characters
                // keep the default color.
                style.setSpan(foregroundColorSpan, contentString.length(), style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_tips, style);
                break;

            case USERPAGE_FUCTITLE:
                // An icon id of 0 means no icon, so Glide loads the resource only when one is
                // given.
                if (item.getIconId()!=0)
                    Glide.with(mContext).load(item.getIconId()).into((ImageView) helper.getView(R.id.iv_icon));
                if (!TextUtils.isEmpty(item.getTitleName()))
                    helper.setText(R.id.tv_title, item.getTitleName());
                // INVISIBLE keeps the tip's space in the layout, unlike the GONE used for the edit
                // label.
                if (item.isShowTips())
                    helper.getView(R.id.tv_tips).setVisibility(View.VISIBLE);
                else
                    helper.getView(R.id.tv_tips).setVisibility(View.INVISIBLE);

                // A non-empty edit name both shows the edit label and sets its text; an empty one
                // removes the label from the layout.
                if (!TextUtils.isEmpty(item.getEidtName())) {
                    helper.getView(R.id.tv_edit).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_edit, item.getEidtName());
                } else
                    helper.getView(R.id.tv_edit).setVisibility(View.GONE);

                if (item.getOnEidtClickListener() != null)
                    helper.getView(R.id.tv_edit).setOnClickListener(item.getOnEidtClickListener());

                break;

            case USERPAGE_APPRENTICE:
                // prices and priceStage are comma lists matched by index, and the n-th apprentice
                // row reads the n-th entry of each. With prices "9900,19900" and stages "7,30",
                // the row one past the first apprentice row reads "19900" and "30".
                String[] prices = itemUserBean.tutorServiceEntity.prices.split(",");
                String[] priceStage = itemUserBean.tutorServiceEntity.priceStage.split(",");
                int servicePosition = helper.getAdapterPosition();
                serviceIndex = firstPosition(USERPAGE_APPRENTICE);               ////第一个师傅价格下标
                String rPrice = prices[servicePosition - serviceIndex];
                String rPriceStage = priceStage[servicePosition - serviceIndex];
                // Integer division by 100 drops any remainder: 19900 shows as "¥ 199/30天", and
                // 9950 shows as 99.
                int price = Integer.parseInt(rPrice);
                helper.setText(R.id.tv_price, "¥ " + String.valueOf(price / 100) + "/" + rPriceStage + "天");
                helper.setText(R.id.tv_content, rPriceStage + "天内，您有任何相关困难，问题随时来找我，不满意退款。");

                TextView buyButton = helper.getView(R.id.btn_apprentice);
                // The buy listener gets this view, tagged 1000 plus the price index: 1000 for the
                // first price, 1001 for the second.
                buyButton.setTag(1000 + servicePosition - serviceIndex);
                buyButton.setOnClickListener(item.getmOnClickBuyListener());
                // The buy button is hidden when the service's userId equals the userId of
                // YSUserBean.getInstance().
                helper.getView(R.id.btn_apprentice).setVisibility(itemUserBean.tutorServiceEntity.userId.equals(YSUserBean.getInstance().baseUser.userId) ? View.GONE : View.VISIBLE);

                break;
            case USERPAGE_MY_VALUE:
                if (itemUserBean.userValues !=null){
                    int valuePosition = helper.getAdapterPosition();
                    valueIndex = firstPosition(USERPAGE_MY_VALUE);
                    // Uses the same offset scheme: the row's distance from the first value row
                    // indexes userValues, so that list's order must match the row order.
                    helper.setText(R.id.tv_value, itemUserBean.userValues.get(valuePosition-valueIndex).myValue);
                    helper.getView(R.id.value_item_liner).setLongClickable(true);
                    // Sets the 1000-plus-index tag just before forwarding to the section's shared
                    // long-click listener. Returning true consumes the press.
                    helper.getView(R.id.value_item_liner).setOnLongClickListener(v -> {
                        v.setTag(1000 + valuePosition - valueIndex);
                        item.getmOnLongClickListener().onLongClick(v);
                        return true;
                    });
                }
                break;
            case USERPAGE_LABLE: {
                if (!TextUtils.isEmpty(itemUserBean.baseUser.labels)) {
                    // Each comma-separated label becomes one tag, and a new YSLabelAdapter is
                    // built on every bind.
                    List<String> labels = Arrays.asList(itemUserBean.baseUser.labels.split(","));
                    TagFlowLayout tagFlowLayout = helper.getView(R.id.labelsLayout);
                    tagFlowLayout.setAdapter(new YSLabelAdapter(labels));
                }
                break;
            }
            case USERPAGE_JOB:
                if (itemUserBean.userWorkHistorys !=null){
                    int jobPosition = helper.getAdapterPosition();
                    jobIndex = firstPosition(USERPAGE_JOB);
                    // The distance from the first job row selects the work history record; for
                    // example, the third job row reads index 2.
                    YSUserWorkHisModel ysUserWorkHisModel = itemUserBean.userWorkHistorys.get(jobPosition-jobIndex);
                    helper.setText(R.id.tv_companyName, ysUserWorkHisModel.getMoodyhas());
                    helper.setText(R.id.tv_time, ysUserWorkHisModel.getStartTime() + " 至 " + ysUserWorkHisModel.getEndTime());
                    helper.setText(R.id.tv_position, ysUserWorkHisModel.getPosition());
                    helper.getView(R.id.job_item_liner).setLongClickable(true);
                    // The tag is set at press time, so the listener reads which history entry was
                    // pressed from the view's tag.
                    helper.getView(R.id.job_item_liner).setOnLongClickListener(v -> {
                            ///当设置长按监听的时候需要将它的TAG设置为1000+adpterPosition，因为有滑动的header，所以需要减去header项，减去第几个item的index
                            v.setTag(1000 + jobPosition - jobIndex);
                            item.getmOnLongClickListener().onLongClick(v);
                            return true;
                    });
                }
                break;
            case USERPAGE_EDU:
                if (itemUserBean.userEduExperiences !=null){
                    int eduPosition = helper.getAdapterPosition();
                    eduIndex = firstPosition(USERPAGE_EDU);
                    // Education rows follow the same scheme, indexing userEduExperiences by
                    // distance from the first education row.
                    YSUserEduHisModel ysUserEduHisModel = itemUserBean.userEduExperiences.get(eduPosition-eduIndex);
                    helper.setText(R.id.tv_schoolName, ysUserEduHisModel.getOrganization());
                    helper.setText(R.id.tv_Education, ysUserEduHisModel.getCertificateUrls());
                    helper.setText(R.id.tv_time, ysUserEduHisModel.getStartTime() + " 至 " + ysUserEduHisModel.getEndTime());
                    helper.setText(R.id.tv_speciality, ysUserEduHisModel.getSpeciality());
                    helper.getView(R.id.edu_item_liner).setLongClickable(true);
                    helper.getView(R.id.edu_item_liner).setOnLongClickListener(v -> {
                        v.setTag(1000 + eduPosition - eduIndex);
                        item.getmOnLongClickListener().onLongClick(v);
                        return true;
                    });
                }
                break;
            case USERPAGE_COMMUNICATION:
                // Guarded against a missing base user; when the style is empty the text view is
                // left as it is.
                if (itemUserBean.baseUser!=null&&!TextUtils.isEmpty(itemUserBean.baseUser.communicationStyle))
                    helper.setText(R.id.tv_communication, itemUserBean.baseUser.communicationStyle);
                break;
            case USERPAGE_SWITCH1:
                if (itemUserBean.tutorServiceEntity!=null) {
                    // The listener a recycled row still holds is cleared and the checked state set
                    // before this item's listener is attached, so no listener is called for it.
                    ((Switch) helper.getView(R.id.userpage_switch1_tv)).setOnCheckedChangeListener(null);
                    helper.setChecked(R.id.userpage_switch1_tv, itemUserBean.tutorServiceEntity.status==1);
                    ((Switch) helper.getView(R.id.userpage_switch1_tv)).setOnCheckedChangeListener(item.getmOnSwitch1ClickListener());
                }
                break;
            case USERPAGE_SWITCH2:
                if (itemUserBean.tutorServiceEntity!=null) {
                    ((Switch) helper.getView(R.id.userpage_switch2_tv)).setOnCheckedChangeListener(null);
                    // Follows the same clear, set, attach order as the first switch, here driven
                    // by preSaleSupport == 1.
                    helper.setChecked(R.id.userpage_switch2_tv, itemUserBean.tutorServiceEntity.preSaleSupport==1);
                    ((Switch) helper.getView(R.id.userpage_switch2_tv)).setOnCheckedChangeListener(item.getmOnSwitch2ClickListener());
                }
                break;

            case USERPAGE_EMPTY:
                // Both the empty text and its click listener are set only when the section
                // provides them.
                if (!TextUtils.isEmpty(item.getEmptyText()))
                    helper.setText(R.id.tv_empty, item.getEmptyText());
                if (item.getOnEmptyClickListener()!=null)
                    helper.getView(R.id.tv_empty).setOnClickListener(item.getOnEmptyClickListener());
                break;
            case USERPAGE_BUSINESS: {
                if (!TextUtils.isEmpty(itemUserBean.baseUser.businessFunctions)) {
                    List<String> labels = Arrays.asList(itemUserBean.baseUser.businessFunctions.split(","));
                    TagFlowLayout tagFlowLayout = helper.getView(R.id.labelsLayout);
                    tagFlowLayout.setAdapter(new YSLabelAdapter(labels));
                }
                break;
            }

            case USERPAGE_RECOMMEND:
                RecyclerView rvRecommendList = helper.getView(R.id.rv_list);
                // The nested list gets a new layout manager, animator and YSDiscoverAdapter on
                // each bind, built from the section's recommendList.
                rvRecommendList.setLayoutManager(new LinearLayoutManager(mContext));
                rvRecommendList.setItemAnimator(new DefaultItemAnimator());
                List<YSDiscoverPageListSection> itemRecommendList = item.getRecommendList();
                rvRecommendList.setAdapter(new YSDiscoverAdapter(itemRecommendList));
                break;
            default:
                break;
        }
    }

    /** The adapter position of the first row of the type, whichever row is bound first. */
    private int firstPosition(int itemType) {
        // Returns the first index whose type matches, shifted by the header count. With two
        // headers and the first job row at list index 5, it returns 7, so a job row at adapter
        // position 8 maps to record 1. If no row has the type, it returns 0.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getItemType() == itemType) return i + getHeaderLayoutCount();
        }
        return 0;
    }
}
