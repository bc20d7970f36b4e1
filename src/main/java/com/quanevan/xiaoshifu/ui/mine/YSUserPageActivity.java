/*
 * Shows a user's profile page as one RecyclerView list. On the signed-in user's own page the
 * sections can be edited; on another user's or tutor's page it offers follow, chat and buy
 * actions. onCreate resolves tutorId, then getTutorInfo fetches the profile into ysUserBean and
 * derives isTutor; on one's own page it also replaces the YSUserBean singleton before reloadData
 * rebuilds every section. getRecListData appends recommended tutors to mRecList and rebuilds
 * again, while editor results, PayEvent and later resumes all come back through getTutorInfo.
 * Deletions from the long-press menu edit the singleton's lists and save the whole list before
 * refreshing, and a follow change is posted through EventBus when leaving.
 */
package com.quanevan.xiaoshifu.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.chatkit.utils.LCIMConstants;

import com.alibaba.fastjson.JSON;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.adapter.discover.YSDiscoverPageListSection;
import com.quanevan.xiaoshifu.adapter.user.YSUserPageAdapter;
import com.quanevan.xiaoshifu.adapter.user.YSUserPageListSection;
import com.quanevan.xiaoshifu.bean.discover.YSInfoItemBean;
import com.quanevan.xiaoshifu.bean.search.TutorEsInfoListBean;
import com.quanevan.xiaoshifu.bean.user.YSUserBean;
import com.quanevan.xiaoshifu.bean.user.YSUserEduHisModel;
import com.quanevan.xiaoshifu.bean.user.YSUserValueModel;
import com.quanevan.xiaoshifu.bean.user.YSUserWorkHisModel;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.eventbus.PayEvent;
import com.quanevan.xiaoshifu.eventbus.StarCancelEvent;
import com.quanevan.xiaoshifu.ui.common.PopupWindowList;
import com.quanevan.xiaoshifu.ui.common.YSToast;
import com.quanevan.xiaoshifu.ui.im.YsConversationActivity;
import com.quanevan.xiaoshifu.ui.main.YSApplication;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;
import com.quanevan.xiaoshifu.ui.order.YsOrderRenderActivity;
import com.quanevan.xiaoshifu.util.ui.DisplayUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends YSBaseActivity, whose title bar, toast and loading helpers are used throughout this
 * class.
 */
public class YSUserPageActivity extends YSBaseActivity {

    /**
     * True only between onCreate and the first onResume, so the profile loaded in onCreate is not
     * fetched a second time by that first resume.
     */
    private boolean isFirstLoad;
    private RecyclerView mRecyclerView;
    /**
     * Recommended tutors filled by getRecListData; the recommend section is handed this same list,
     * so rows appended here show up at the next reloadData.
     */
    private List<YSDiscoverPageListSection> mRecList = new ArrayList<>();
    private YSUserPageAdapter mPageAdapter;
    /**
     * Latest profile parsed in getTutorInfo; it stays null until the first successful response,
     * and both the chat button and reloadData check for that.
     */
    private YSUserBean ysUserBean;
    /**
     * Created on the first long press and then reused, re-anchored to each pressed row.
     */
    private PopupWindowList mPopupWindowList;

    /**
     * Request codes for editing screens started from this page; onActivityResult reloads the
     * profile for each of them on RESULT_OK.
     */
    public final static int REQUESTCODE_MYVALUE = 100;
    public final static int REQUESTCODE_MYLABEL = 200;
    public final static int REQUESTCODE_MYJOB = 300;
    public final static int REQUESTCODE_MYEDU = 400;
    public final static int REQUESTCODE_PAY = 500;
    /**
     * This and REQUESTCODE_MYSERVICE are both 600, so a RESULT_OK from either the business screen
     * or the service editor passes the same check in onActivityResult.
     */
    public final static int REQUESTCODE_MY_BUSINESSFUNCTIONS = 600;
    public final static int REQUESTCODE_MYSERVICE = 600;

    /**
     * Intent extra keys under which the current labels or business functions string is passed to
     * the matching editor.
     */
    public final static String MY_LABELS = "MY_LABELS";
    public final static String MY_BUSINESSFUNCTIONS = "MY_BUSINESSFUNCTIONS";

    //是否为老司机认证
    public boolean isTutor;
    public boolean isMine;//是否是我自己
    private Button chatBtn, buyBtn;
    /**
     * Display name built by transToTitle after each successful profile load and sent to the order
     * screen.
     */
    private String title;
    /**
     * Id of the profile being shown; it falls back to the signed-in user's id when the intent
     * carries none.
     */
    public String tutorId;
    private LinearLayout mLlCollect;
    private ImageView mIvCollect;
    private LinearLayout mLlToTop;
    private LinearLayout mPriceView;
    /**
     * Set on each successful follow toggle to whether the tutor was followed before that toggle;
     * sendEvent reads it when leaving. Following, unfollowing and following again leaves it false,
     * so no event is sent.
     */
    private boolean mCancelStar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysuserpage);
        // Registered here and unregistered in onDestroy, so onEvent(PayEvent) can reload the
        // profile for the whole life of the screen.
        EventBus.getDefault().register(this);

        tutorId = getIntent().getStringExtra("tutorId");

        // Without a tutorId extra the page shows the signed-in user, which also makes isMine true
        // below.
        if (tutorId == null) {
            tutorId = YSUserBean.getInstance().userId;
        }

        isMine = tutorId.equals(YSUserBean.getInstance().userId);

        setBackButtonHidden(false);
        // Only one's own page gets the right-hand button; rightBtnClick opens the profile editor
        // from it.
        if (isMine) {
            setRightBarWithText("编辑资料");
        }

        // Views must be looked up before bindEventListener attaches listeners to the buttons.
        assignView();
        bindEventListener();
        // The first load shows the loading indicator; all later reloads run without it.
        getTutorInfo(true);
        getRecListData();
        // Set after the requests go out, because onResume runs right after onCreate and uses this
        // flag to skip a duplicate fetch.
        isFirstLoad = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume after the first refetches the profile quietly, which picks up edits made on
        // other screens.
        if (!isFirstLoad) {
            getTutorInfo(false);
        }
        isFirstLoad = false;
    }

    /**
     * The title depends on isTutor, which is only known after a profile response. A tutor's own
     * page reads 我的资料, another tutor's page reads 老司机详情, and any non-tutor page reads 用户详情.
     */
    private void updateTitle() {
        String titleText = "老司机详情";
        if (isTutor) {
            if (isMine) {
                titleText = "我的资料";
            }
        } else {
            titleText = "用户详情";
        }
        setTitleBarWithText(titleText);
    }

    @Override
    public void rightBtnClick() {
        super.rightBtnClick();

        Intent intent = new Intent(YSUserPageActivity.this, YSEditUserInfoActivity.class);
        startActivity(intent);
    }

    private void assignView() {
        mPriceView = findViewById(R.id.userpage_btmprice);
        chatBtn = findViewById(R.id.userpage_chat_btn);
        buyBtn = findViewById(R.id.userpage_buy_btn);
        mLlCollect = findViewById(R.id.ll_collect);
        mIvCollect = findViewById(R.id.iv_collect);
        mLlToTop = findViewById(R.id.ll_to_top);
        mRecyclerView = findViewById(R.id.recyclerView_userpage);

        // The follow control toggles the star through the server, and back-to-top scrolls to the
        // header row.
        mLlCollect.setOnClickListener(view -> {
            starTutor();
        });
        mLlToTop.setOnClickListener(view -> {
            moveToPosition(0);
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Sends action 0 when the star icon is currently selected (followed) and 1 otherwise. The icon
     * flips only after a successful response, so a failed request leaves it unchanged.
     */
    private void starTutor() {
        if (TextUtils.isEmpty(tutorId)) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("tutorId", tutorId);
        params.put("action", mIvCollect.isSelected() ? "0" : "1");
        Request request = HttpRequest.createRequest("POST", "/user/starTutor", params);
        HttpClient.sendPostRequest(request, (code, msg, response) -> {
            if (HttpClient.checkRes(code)) {
                toastMessage(mIvCollect.isSelected() ? "已取消" : "已关注");
                // Recorded before the flip, so true means this toggle was an unfollow.
                mCancelStar = mIvCollect.isSelected();
                mIvCollect.setSelected(!mIvCollect.isSelected());
            }
        });
    }

    private void bindEventListener() {
        chatBtn.setOnClickListener(v -> {
            // Trial chat when preSaleSupport is 1, or a student of this tutor; anyone else, or no
            // data yet, gets the toast.
            if (ysUserBean != null && ysUserBean.tutorServiceEntity != null
                    && (ysUserBean.tutorServiceEntity.preSaleSupport == 1 || ysUserBean.baseUser.isTutorForMe)) {
                getTutorDueInfo(tutorId);
            } else {
                toastMessage("该老司机不支持试聊，请先拜他（她）为师！");
            }

        });

        // The buy button does not order anything itself; it scrolls to the price rows, whose own
        // buttons call createOrder.
        buyBtn.setOnClickListener(v -> {
            scrollToBuyArea();
        });
    }

    /**
     * Asks the server whether this user's service with the tutor has expired before opening a
     * chat. Status 2 blocks the chat with a toast, any other status opens the conversation with
     * tutorId as the peer id, and parse errors are only printed.
     */
    private void getTutorDueInfo(String tutorId) {
        if (TextUtils.isEmpty(tutorId)) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", YSUserBean.getInstance().baseUser.userId);
        params.put("tutorId", tutorId);
        Request request = HttpRequest.createRequest("POST", "/user/getTutorDueInfo", params);
        HttpClient.sendPostRequest(request, (code, msg, response) -> {
            if (HttpClient.checkRes(code)) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    if (data.getInt("status") == 2) {
                        toastMessage("服务已经到期，请先拜他（她）为师！");
                    } else {
                        // The conversation is started from whatever activity
                        // YSApplication.getActivity returns, not necessarily this instance.
                        YSBaseActivity activity = YSApplication.getActivity();
                        Intent intent = new Intent(activity, YsConversationActivity.class);
                        intent.putExtra(LCIMConstants.PEER_ID, tutorId);
                        activity.startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds the bottom bar and the title from the loaded profile; reloadData calls it first on
     * each rebuild.
     */
    private void setBottomViewDetail(YSUserBean bean) {
        updateTitle();

        // The price bar shows only on another tutor's page, and the list's bottom margin follows
        // it: 50dp converted to pixels while the bar is shown, 0 otherwise.
        mPriceView.setVisibility(isTutor && !isMine ? View.VISIBLE : View.GONE);
        int bottom = DisplayUtils.dpToPx(this, isTutor && !isMine ? 50f : 0);
        ((FrameLayout.LayoutParams) mRecyclerView.getLayoutParams()).bottomMargin = bottom;
        // Assigning the params back makes the view lay out again with the changed margin.
        mRecyclerView.setLayoutParams(mRecyclerView.getLayoutParams());

        String baiShi = bean.baseUser.isTutorForMe ? "继续拜师" : "拜师";
        buyBtn.setText(baiShi);

        // The chat button reads 了解他(她) only when the tutor offers trial chat and this user is not
        // yet a student; a student sees 私聊他(她) even when trial chat is on.
        if (bean.tutorServiceEntity != null && bean.tutorServiceEntity.preSaleSupport == 1 && !bean.baseUser.isTutorForMe) {
            chatBtn.setText("了解他(她)");
        } else {
            chatBtn.setText("私聊他(她)");
        }
        // The follow icon starts from the server's star flag and is off when there is no service
        // entity.
        mIvCollect.setSelected(bean.tutorServiceEntity != null && bean.tutorServiceEntity.star);
    }


    /**
     * Rebuilds the whole section list from bean on every call. The order is: header; then prices
     * and value for tutors; then labels, business experience, work and education for everyone;
     * then service description for tutors; recommendations when viewing someone else; and the two
     * switches on a tutor's own page. A null bean does nothing, which happens if recommendations
     * arrive before the profile.
     */
    private void reloadData(YSUserBean bean) {
        if (bean == null) return;
        setBottomViewDetail(bean);

        ArrayList<YSUserPageListSection> array = new ArrayList<>();

        YSUserPageListSection infoHeader = new YSUserPageListSection();
        infoHeader.setItemUserBean(bean);
        infoHeader.setItemType(YSUserPageAdapter.USERPAGE_HEAD);
        array.add(infoHeader);

        if (isTutor) {
            // Each section starts with a title row; on one's own page it also gets an edit or add
            // link that opens the matching editor for a result.
            YSUserPageListSection titleItem = new YSUserPageListSection(R.mipmap.detail_prices, "拜师服务");
            if (isMine) {
                titleItem.setEidtName("编辑");
                titleItem.setOnEidtClickListener(view -> {
                    jumpTo(YSEditUserInfoActivity.class, REQUESTCODE_MYSERVICE);
                });
            }
            titleItem.setItemType(YSUserPageAdapter.USERPAGE_FUCTITLE);
            array.add(titleItem);

            // Adds one apprentice row per comma-separated price. An empty prices string splits
            // into a single empty element and so still yields one row; the placeholder below
            // appears when there is no service entity.
            String[] prices = null;
            if (bean.tutorServiceEntity != null) {
                prices = bean.tutorServiceEntity.prices.split(",");
            }
            if (prices != null && prices.length > 0) {
                for (String s : prices) {
                    YSUserPageListSection descItem = new YSUserPageListSection();
                    // The buy listener recovers the price index from the tapped view's tag minus
                    // 1000; for example, tag 1001 orders the second price.
                    descItem.setmOnClickBuyListener(view -> {
                        int index = (Integer) view.getTag() - 1000;
                        createOrder(index);
                    });
                    descItem.setItemUserBean(bean);
                    descItem.setItemType(YSUserPageAdapter.USERPAGE_APPRENTICE);
                    array.add(descItem);
                }
            } else {
                // Empty-section placeholder: one's own page gets a prompt that opens the editor,
                // while others see a fixed text with no click action.
                YSUserPageListSection emptyBean = new YSUserPageListSection();
                if (isMine) {
                    emptyBean.setEmptyText("请添加您能提供的服务");
                    emptyBean.setOnEmptyClickListener(view -> {
                        jumpTo(YSEditUserInfoActivity.class, REQUESTCODE_MYSERVICE);
                    });
                } else {
                    emptyBean.setEmptyText("这位司机很低调~");
                }
                emptyBean.setItemType(YSUserPageAdapter.USERPAGE_EMPTY);
                array.add(emptyBean);
            }
        }


        if (isTutor) {
            YSUserPageListSection titleItem = new YSUserPageListSection(R.mipmap.detail_jiazhi, "我的价值");
            if (isMine) {
                titleItem.setEidtName("添加");
                titleItem.setShowTips(true);//长按提示显示
                titleItem.setOnEidtClickListener(view -> {
                    jumpTo(YSMyValueActivity.class, REQUESTCODE_MYVALUE);
                });
            }
            titleItem.setItemType(YSUserPageAdapter.USERPAGE_FUCTITLE);
            array.add(titleItem);
            // Value rows accept a long press, but showPopWindows ignores it unless this is one's
            // own page.
            if (bean.userValues != null && bean.userValues.size() > 0) {
                for (YSUserValueModel model : bean.userValues) {
                    YSUserPageListSection supplyItem = new YSUserPageListSection();
                    supplyItem.setmOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {

                            showPopWindows(v, YSUserPageAdapter.USERPAGE_MY_VALUE);
                            return true;
                        }
                    });
                    supplyItem.setItemUserBean(bean);
                    supplyItem.setItemType(YSUserPageAdapter.USERPAGE_MY_VALUE);
                    array.add(supplyItem);
                }
            } else {
                YSUserPageListSection emptyBean = new YSUserPageListSection();
                if (isMine) {
                    emptyBean.setEmptyText("请添加您能提供的价值");
                    emptyBean.setOnEmptyClickListener(view -> {
                        jumpTo(YSMyValueActivity.class, REQUESTCODE_MYVALUE);
                    });
                } else {
                    emptyBean.setEmptyText("这位司机很低调~");
                }
                emptyBean.setItemType(YSUserPageAdapter.USERPAGE_EMPTY);
                array.add(emptyBean);
            }
        }


        {
            YSUserPageListSection titleItem = new YSUserPageListSection(R.mipmap.detail_jobbiaoqian, "职业技能");
            if (isMine) {
                titleItem.setEidtName("编辑");
                titleItem.setOnEidtClickListener(view -> {
                    // The label editor receives the current labels string under MY_LABELS; the
                    // empty-state link below opens it without that extra.
                    jumpTo(YSMyLabelActivity.class, MY_LABELS, bean.baseUser.labels, REQUESTCODE_MYLABEL);
                });
            }
            titleItem.setItemType(YSUserPageAdapter.USERPAGE_FUCTITLE);
            array.add(titleItem);
            // All labels go into a single row that reads them from the bean, unlike work and
            // education, which get one row per entry.
            if (!TextUtils.isEmpty(bean.baseUser.labels)) {
                YSUserPageListSection labelItem = new YSUserPageListSection();
                labelItem.setItemUserBean(bean);
                labelItem.setItemType(YSUserPageAdapter.USERPAGE_LABLE);
                array.add(labelItem);
            } else {
                YSUserPageListSection emptyBean = new YSUserPageListSection();
                if (isMine) {
                    emptyBean.setEmptyText("请添加您的职业技能");
                    emptyBean.setOnEmptyClickListener(view -> {
                        jumpTo(YSMyLabelActivity.class, REQUESTCODE_MYLABEL);
                    });
                } else {
                    emptyBean.setEmptyText("这位司机很低调~");
                }
                emptyBean.setItemType(YSUserPageAdapter.USERPAGE_EMPTY);
                array.add(emptyBean);
            }
        }


        {
            YSUserPageListSection titleItem = new YSUserPageListSection(R.mipmap.detail_business, "业务/功能经验");
            if (isMine) {
                titleItem.setEidtName("编辑");
                titleItem.setOnEidtClickListener(view -> {
                    // Same pattern as labels, passing businessFunctions under
                    // MY_BUSINESSFUNCTIONS.
                    jumpTo(YSMyBusinessActivity.class, MY_BUSINESSFUNCTIONS, bean.baseUser.businessFunctions, REQUESTCODE_MY_BUSINESSFUNCTIONS);
                });
            }
            titleItem.setItemType(YSUserPageAdapter.USERPAGE_FUCTITLE);
            array.add(titleItem);

            if (!TextUtils.isEmpty(bean.baseUser.businessFunctions)) {
                YSUserPageListSection labelItem = new YSUserPageListSection();
                labelItem.setItemUserBean(bean);
                labelItem.setItemType(YSUserPageAdapter.USERPAGE_BUSINESS);
                array.add(labelItem);
            } else {
                YSUserPageListSection emptyBean = new YSUserPageListSection();
                if (isMine) {
                    emptyBean.setEmptyText("请添加您的业务/功能经验");
                    emptyBean.setOnEmptyClickListener(view -> {
                        jumpTo(YSMyBusinessActivity.class, REQUESTCODE_MY_BUSINESSFUNCTIONS);
                    });
                } else {
                    emptyBean.setEmptyText("这位司机很低调~");
                }
                emptyBean.setItemType(YSUserPageAdapter.USERPAGE_EMPTY);
                array.add(emptyBean);
            }
        }


        {
            YSUserPageListSection titleItem = new YSUserPageListSection(R.mipmap.detail_work, "工作经历");
            if (isMine) {
                titleItem.setEidtName("添加");
                titleItem.setShowTips(true);
                titleItem.setOnEidtClickListener(view -> {
                    jumpTo(YSMyJobActivity.class, REQUESTCODE_MYJOB);
                });
            }
            titleItem.setItemType(YSUserPageAdapter.USERPAGE_FUCTITLE);
            array.add(titleItem);

            // Only null brings the placeholder; a non-null empty list adds the title row and
            // nothing under it. Education below behaves the same way.
            if (bean.userWorkHistorys != null) {
                for (YSUserWorkHisModel model : bean.userWorkHistorys) {
                    YSUserPageListSection jobItem = new YSUserPageListSection();
                    // A long press offers edit or delete for this entry, and showPopWindows takes
                    // the entry's index from the row's tag.
                    jobItem.setmOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showPopWindows(v, YSUserPageAdapter.USERPAGE_JOB);
                            return true;
                        }
                    });
                    jobItem.setItemUserBean(bean);
                    jobItem.setItemType(YSUserPageAdapter.USERPAGE_JOB);
                    array.add(jobItem);
                }
            } else {
                YSUserPageListSection emptyBean = new YSUserPageListSection();
                if (isMine) {
                    emptyBean.setEmptyText("请添加您的工作经历");
                    emptyBean.setOnEmptyClickListener(view -> {
                        jumpTo(YSMyJobActivity.class, REQUESTCODE_MYJOB);
                    });
                } else {
                    emptyBean.setEmptyText("这位司机很低调~");
                }
                emptyBean.setItemType(YSUserPageAdapter.USERPAGE_EMPTY);
                array.add(emptyBean);
            }
        }

        {
            YSUserPageListSection titleItem = new YSUserPageListSection(R.mipmap.detail_jiaoyu, "教育经历");
            if (isMine) {
                titleItem.setEidtName("添加");
                titleItem.setShowTips(true);
                titleItem.setOnEidtClickListener(view -> {
                    jumpTo(YSMyEduActivity.class, REQUESTCODE_MYEDU);
                });
            }
            titleItem.setItemType(YSUserPageAdapter.USERPAGE_FUCTITLE);
            array.add(titleItem);

            if (bean.getUserEduExperiences() != null) {
                for (YSUserEduHisModel model : bean.getUserEduExperiences()) {
                    YSUserPageListSection eduItem = new YSUserPageListSection();
                    eduItem.setmOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {

                            showPopWindows(v, YSUserPageAdapter.USERPAGE_EDU);
                            return true;
                        }
                    });
                    eduItem.setItemUserBean(bean);
                    eduItem.setItemType(YSUserPageAdapter.USERPAGE_EDU);
                    array.add(eduItem);
                }
            } else {
                YSUserPageListSection emptyBean = new YSUserPageListSection();
                if (isMine) {
                    emptyBean.setEmptyText("请添加您的教育经历");
                    emptyBean.setOnEmptyClickListener(view -> {
                        jumpTo(YSMyEduActivity.class, REQUESTCODE_MYEDU);
                    });
                } else {
                    emptyBean.setEmptyText("这位司机很低调~");
                }
                emptyBean.setItemType(YSUserPageAdapter.USERPAGE_EMPTY);
                array.add(emptyBean);
            }
        }


        if (isTutor) {
            YSUserPageListSection titleItem = new YSUserPageListSection(R.mipmap.detail_contact, "服务说明");
            titleItem.setItemType(YSUserPageAdapter.USERPAGE_FUCTITLE);
            // The title is added before its edit link is set; this works because the list holds
            // the same object that the adapter later reads.
            array.add(titleItem);
            if (isMine) {
                titleItem.setEidtName("编辑");
                titleItem.setOnEidtClickListener(view -> {
                    jumpTo(YSEditUserInfoActivity.class, REQUESTCODE_MYSERVICE);
                });
            }
            // The description row shows whenever communicationStyle is non-null, even if it is
            // empty, since only null is checked.
            if (bean.getBaseUser() != null && bean.getBaseUser().communicationStyle != null) {
                YSUserPageListSection communicationItem = new YSUserPageListSection();
                communicationItem.setItemUserBean(bean);
                communicationItem.setItemType(YSUserPageAdapter.USERPAGE_COMMUNICATION);
                array.add(communicationItem);
            } else {
                YSUserPageListSection emptyBean = new YSUserPageListSection();
                if (isMine) {
                    emptyBean.setEmptyText("请添加您的服务说明");
                    emptyBean.setOnEmptyClickListener(view -> {

                    });
                } else {
                    emptyBean.setEmptyText("这位司机很低调~");
                }
                emptyBean.setItemType(YSUserPageAdapter.USERPAGE_EMPTY);
                array.add(emptyBean);
            }
        }

        // Recommendations appear only on someone else's page and share mRecList by reference.
        if (!isMine) {
            YSUserPageListSection recItem = new YSUserPageListSection();
            recItem.setItemType(YSUserPageAdapter.USERPAGE_RECOMMEND);
            recItem.setRecommendList(mRecList);
            array.add(recItem);
        }

        // A tutor's own page ends with two switches, both handled by updateTutorSevice: switch 1
        // sends a new provide status and switch 2 a new trial-chat setting.
        if (isMine && isTutor) {
            YSUserPageListSection showItem = new YSUserPageListSection();
            showItem.setItemUserBean(bean);
            showItem.setItemType(YSUserPageAdapter.USERPAGE_SWITCH1);
            showItem.setmOnSwitch1ClickListener((buttonView, isChecked) -> {
                updateTutorSevice(1, isChecked);
            });
            array.add(showItem);
            YSUserPageListSection tryChatItem = new YSUserPageListSection();
            tryChatItem.setmOnSwitch2ClickListener((buttonView, isChecked) -> {
                updateTutorSevice(2, isChecked);
            });
            tryChatItem.setItemUserBean(bean);
            tryChatItem.setItemType(YSUserPageAdapter.USERPAGE_SWITCH2);
            array.add(tryChatItem);
        }


        // The adapter is created once and later given each new list, so the RecyclerView keeps the
        // same adapter across reloads.
        if (mPageAdapter == null) {
            mPageAdapter = new YSUserPageAdapter(array);
            mRecyclerView.setAdapter(mPageAdapter);
        } else {
            mPageAdapter.setNewData(array);
        }
    }


    /**
     * Fetches the profile for tutorId and is the single refresh path, called from onCreate, later
     * resumes, editor results, saves after deletion and PayEvent. The show flag controls only the
     * loading indicator, which is hidden again when the response returns, whatever its code.
     */
    private void getTutorInfo(boolean show) {
        if (tutorId == null) {
            return;
        }

        if (show) {
            showLoading();
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("tutorId", tutorId);
        Request request = HttpRequest.createRequest("POST", "/user/getTutorInfo", param);

        HttpClient.sendPostRequest(request, (code, msg, response) -> {
            if (show) {
                hideLoading();
            }

            if (HttpClient.checkRes(code)) {

                try {
                    JSONObject json = response.getJSONObject("data");
                    ysUserBean = JSON.parseObject(json.toString(), YSUserBean.class);
                    // isTutor must be set before reloadData runs, since most section choices read
                    // it; role 1 counts as tutor.
                    isTutor = ysUserBean.baseUser.role == 1;
                    if (isMine) {//如果是我们则保存用户信息
                        // The server copy replaces the app-wide YSUserBean and keeps the current
                        // userId. The isMine check reads that userId, and the deletion menu edits
                        // the replaced bean's lists.
                        ysUserBean.userId = YSUserBean.getInstance().userId;
                        YSUserBean.setInstance(ysUserBean);
                    }
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    // The list is rebuilt through the main looper, on the main thread.
                    mainHandler.post(() -> {
                        reloadData(ysUserBean);
                    });
                    // title is recomputed on every successful load, and createOrder sends it with
                    // each order.
                    title = transToTitle(ysUserBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // On a failed code the server message is toasted on the UI thread, and the current
                // list stays as it is.
                runOnUiThread(() -> {
                    YSToast.makeTextCenter(YSUserPageActivity.this, msg);
                });
            }
        });
    }

    /**
     * Loads up to 10 recommended tutors from index 1, excluding the viewer, and only when viewing
     * someone else. Results are appended to mRecList, which is never cleared here; this method is
     * only called from onCreate.
     */
    private void getRecListData() {
        if (isMine) return;
        HashMap<String, Object> queryMap = new HashMap<>();
        queryMap.put("from", 1);
        queryMap.put("size", 10);
        queryMap.put("removeself", 1);//是否去除当前自己
        queryMap.put("tutorId", tutorId);
        Request request = HttpRequest.createJSONBodyRequest("/search/searchByFollow", queryMap);
        HttpClient.sendPostRequest(request, (code, msg, response) -> {
            if (HttpClient.checkRes(code)) {
                try {
                    JSONObject body = response.getJSONObject("data");
                    TutorEsInfoListBean listBean = JSON.parseObject(body.toString(), TutorEsInfoListBean.class);
                    // An empty or missing result adds nothing and skips the rebuild.
                    if (listBean != null && listBean.getTutorESInfos() != null && !listBean.getTutorESInfos().isEmpty()) {
                        for (YSInfoItemBean itemBean : listBean.getTutorESInfos()) {
                            mRecList.add(new YSDiscoverPageListSection(itemBean, YSDiscoverPageListSection.TYPE_TUTOR));
                        }
                        reloadData(ysUserBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A positive request code starts the screen for a result so onActivityResult can refresh; zero
     * or below starts it plainly.
     */
    private void jumpTo(Class clz, int requestCode) {
        Intent intent = new Intent(YSUserPageActivity.this, clz);
        if (requestCode > 0) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Variant that first adds value under key; an empty key skips the extra.
     */
    private void jumpTo(Class clz, String key, String value, int requestCode) {
        Intent intent = new Intent(YSUserPageActivity.this, clz);
        if (!TextUtils.isEmpty(key)) {
            intent.putExtra(key, value);
        }
        if (requestCode > 0) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Position 2 is the first price row on a tutor's page, after the header at 0 and the 拜师服务
     * title at 1.
     */
    private void scrollToBuyArea() {
        moveToPosition(2);
    }

    /**
     * Scrolls so position ends up at the top. If it is among the attached children, the list
     * scrolls by that child's top offset; for example, with positions 3 to 8 on screen, position 5
     * is child 2 and the list scrolls by that child's top. Otherwise smoothScrollToPosition brings
     * it into view.
     */
    public void moveToPosition(int position) {
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        if (position >= firstItem && position <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int movePosition = position - firstItem;
            int top = mRecyclerView.getChildAt(movePosition).getTop();
            mRecyclerView.smoothScrollBy(0, top);
        } else {
            //当要置顶的项不在屏幕上时
            mRecyclerView.smoothScrollToPosition(position);
        }
    }

    private void createOrder(int index) {
        // prices and priceStage are parallel comma lists, and the index must fall inside both.
        // With prices "99,199" and priceStage "1,3", index 1 sends price "199" with stage "3"; an
        // index outside either list starts nothing.
        String[] prices = null;
        if (ysUserBean.tutorServiceEntity != null) {
            prices = ysUserBean.tutorServiceEntity.prices.split(",");
        }
        String[] priceStages = null;
        if (ysUserBean.tutorServiceEntity != null) {
            priceStages = ysUserBean.tutorServiceEntity.priceStage.split(",");
        }

        if (prices != null && index >= 0 && index < prices.length && priceStages != null && index < priceStages.length) {
            // REQUESTCODE_PAY is tied to the activity YSApplication.getActivity returns, and this
            // page's onActivityResult sees it only when that is this instance.
            YSBaseActivity activity = YSApplication.getActivity();
            Intent intent = new Intent(activity, YsOrderRenderActivity.class);
            intent.putExtra("price", prices[index]);
            intent.putExtra("priceStage", priceStages[index]);
            intent.putExtra("provideId", ysUserBean.tutorServiceEntity.provideId);
            intent.putExtra("publisher", tutorId);
            intent.putExtra("title", title);
            activity.startActivityForResult(intent, REQUESTCODE_PAY);
        }
    }


    /**
     * Edit/delete menu for a long-pressed work, education or value row, shown only on one's own
     * page. The popup is reused and re-anchored, and its item listener is replaced on every call
     * so it captures the current row and type.
     */
    private void showPopWindows(View superview, Integer type) {
        if (!isMine) {
            return;
        }
        List<String> dataList = new ArrayList<>();
        dataList.add("编辑");
        dataList.add("删除");
        if (mPopupWindowList == null) {
            mPopupWindowList = new PopupWindowList(superview.getContext());
        }
        mPopupWindowList.setAnchorView(superview);
        mPopupWindowList.setItemData(dataList);
        mPopupWindowList.setModal(true);

        mPopupWindowList.show();
        mPopupWindowList.setOnItemClickListener((parent, view, position, id) -> {
            // Tag minus 1000 is the entry's index in its list; for example, tag 1002 is the third
            // entry.
            int index = (Integer) superview.getTag() - 1000;
            if (type == YSUserPageAdapter.USERPAGE_JOB) {
                // Edit opens the editor with type 1 and the index, without a request code, so the
                // refresh comes from the next onResume.
                if (position == 0) {
                    Intent intent = new Intent(YSApplication.getActivity(), YSMyJobActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("index", index);
                    YSApplication.getActivity().startActivity(intent);
                } else if (position == 1) {
                    // Delete removes the entry from the singleton's list before saving the whole
                    // remaining list. The removal stays in memory even if the save fails, until
                    // the next successful load replaces the bean.
                    List<YSUserWorkHisModel> list = YSUserBean.getInstance().userWorkHistorys;
                    list.remove(index);
                    updateJobArray(list);
                }

            } else if (type == YSUserPageAdapter.USERPAGE_EDU) {
                if (position == 0) {
                    Intent intent = new Intent(YSApplication.getActivity(), YSMyEduActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("index", index);
                    YSApplication.getActivity().startActivity(intent);
                } else if (position == 1) {
                    List<YSUserEduHisModel> list = YSUserBean.getInstance().userEduExperiences;
                    list.remove(index);
                    updateEduArray(list);
                }
            } else if (type == YSUserPageAdapter.USERPAGE_MY_VALUE) {
                if (position == 0) {
                    Intent intent = new Intent(YSApplication.getActivity(), YSMyValueActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("index", index);
                    YSApplication.getActivity().startActivity(intent);
                } else if (position == 1) {
                    List<YSUserValueModel> list = YSUserBean.getInstance().userValues;
                    list.remove(index);
                    updateValueArray(list);
                }
            }
            // The popup closes after any choice.
            mPopupWindowList.hide();
        });

    }

    /**
     * Saves the complete value list for the user, and the server answers with a boolean in data.
     * True toasts the message and reloads the profile quietly; false, a parse error or a failed
     * code only toast it. Every UI step goes through the main looper.
     */
    private void updateValueArray(List<YSUserValueModel> list) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userValues", JSON.toJSON(list));
        params.put("userId", YSUserBean.getInstance().baseUser.userId);
        Request request = HttpRequest.createJSONBodyRequest("/user/saveOrUpdateUserValue", params);
        HttpClient.sendPostRequest(request, (code, msg, response) -> {

            Handler mainHandler = new Handler(Looper.getMainLooper());
            if (HttpClient.checkRes(code)) {
                try {
                    boolean success = response.getBoolean("data");
                    if (success) {
                        mainHandler.post(() -> {
                            toastMessage(msg);
                            getTutorInfo(false);
                        });
                    } else {
                        mainHandler.post(() -> {
                            toastMessage(msg);
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mainHandler.post(() -> {
                        toastMessage(msg);
                    });
                }
            } else {
                mainHandler.post(() -> {
                    toastMessage(msg);
                });
            }

        });
    }

    /**
     * Same flow as updateValueArray, for the education list.
     */
    private void updateEduArray(List<YSUserEduHisModel> list) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("userEduExperiences", JSON.toJSON(list));
        params.put("userId", YSUserBean.getInstance().baseUser.userId);
        Request request = HttpRequest.createJSONBodyRequest("/user/saveOrUpdateEduExperience", params);
        HttpClient.sendPostRequest(request, (code, msg, response) -> {
            if (HttpClient.checkRes(code)) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                try {
                    boolean success = response.getBoolean("data");
                    if (success) {
                        mainHandler.post(() -> {
                            toastMessage(msg);
                            getTutorInfo(false);
                        });
                    } else {
                        mainHandler.post(() -> {
                            toastMessage(msg);
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mainHandler.post(() -> {
                        toastMessage(msg);
                    });
                }
            } else {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() -> {
                    toastMessage(msg);
                });
            }

        });
    }

    /**
     * Same flow as updateValueArray, for the work history list.
     */
    private void updateJobArray(List<YSUserWorkHisModel> list) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userWorkHistorys", JSON.toJSON(list));
        params.put("userId", YSUserBean.getInstance().baseUser.userId);
        Request request = HttpRequest.createJSONBodyRequest("/user/saveOrUpdateWorkHistory", params);
        HttpClient.sendPostRequest(request, (code, msg, response) -> {
            if (HttpClient.checkRes(code)) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                try {
                    boolean success = response.getBoolean("data");
                    if (success) {
                        mainHandler.post(() -> {
                            toastMessage(msg);
                            getTutorInfo(false);
                        });
                    } else {
                        mainHandler.post(() -> {
                            toastMessage(msg);
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mainHandler.post(() -> {
                        toastMessage(msg);
                    });
                }
            } else {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() -> {
                    toastMessage(msg);
                });
            }

        });
    }

    /**
     * Prefers identityName, then nick, and appends -position only when a name was found. For
     * example, nick abc with position PM gives abc-PM, while no name at all gives an empty title
     * even when a position is set.
     */
    private String transToTitle(YSUserBean userBean) {
        String nickName = "";
        if (userBean.baseUser.identityName != null) {
            nickName = userBean.baseUser.identityName;
        } else if (userBean.baseUser.nick != null) {
            nickName = userBean.baseUser.nick;
        }
        if (nickName.length() > 0 && userBean.baseUser.position != null) {
            nickName = nickName + "-" + userBean.baseUser.position;
        }
        return nickName;
    }

    /**
     * Type 1 sends the provide status and any other type sends preSaleSupport, each as 1 for on
     * and 2 for off, using the singleton's provideId. The response is not read, so the page does
     * not refresh afterwards.
     */
    private void updateTutorSevice(int type, boolean status) {
        if (type == 1) {
            HashMap<String, Object> parameter = new HashMap<>();
            parameter.put("status", status ? 1 : 2);
            parameter.put("userId", YSUserBean.getInstance().baseUser.userId);
            parameter.put("provideId", YSUserBean.getInstance().tutorServiceEntity.provideId);
            Request request = HttpRequest.createJSONBodyRequest("/product/updateTutorProvideStatus", parameter);
            HttpClient.sendPostRequest(request, (code, msg, response) -> {

            });

        } else {
            HashMap<String, Object> parameter = new HashMap<>();
            parameter.put("preSaleSupport", status ? 1 : 2);
            parameter.put("userId", YSUserBean.getInstance().baseUser.userId);
            parameter.put("provideId", YSUserBean.getInstance().tutorServiceEntity.provideId);
            Request request = HttpRequest.createJSONBodyRequest("/product/updateTutorProvideStatus", parameter);
            HttpClient.sendPostRequest(request, (code, msg, response) -> {

            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK refreshes; a cancelled editor leaves the list as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUESTCODE_MYVALUE
                    || requestCode == REQUESTCODE_MYLABEL
                    || requestCode == REQUESTCODE_MYJOB
                    || requestCode == REQUESTCODE_MYEDU
                    || requestCode == REQUESTCODE_PAY
                    || requestCode == REQUESTCODE_MYSERVICE) {
                getTutorInfo(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Both the system back key and the title bar's back button report a follow change.
        super.onBackPressed();
        sendEvent();
    }

    @Override
    public void leftBtnClick() {
        super.leftBtnClick();
        sendEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers PayEvent here by the onEvent method name, and the profile reloads without
     * the loading indicator.
     */
    public void onEvent(PayEvent event) {
        getTutorInfo(false);
    }

    /**
     * Posts a StarCancelEvent with tutorId only when the last successful toggle on this page was
     * an unfollow.
     */
    private void sendEvent() {
        if (mCancelStar) {//如果是关注状态发生改变，则告知前面的页面
            StarCancelEvent cancelEvent = new StarCancelEvent();
            cancelEvent.setTutorId(tutorId);
            EventBus.getDefault().post(cancelEvent);
        }
    }
}
