/*
 * Builds the discover home screen: a RecyclerView whose header holds a banner, shortcut icons and
 * three promotion images, followed by head content groups and a paged list of followed tutors.
 * lazyLoad starts four separate POST requests, and each callback fills its own part of the screen.
 * The head groups and the tutor list both write into the shared mDataList, and the adapter is
 * reset to it after each change. Head groups are inserted at index 0 and tutor items are appended,
 * so their order on screen does not depend on which response arrives first. Pull-to-refresh clears
 * mDataList and repeats all four requests from page 1, while load-more fetches only the next tutor
 * page.
 */
package com.quanevan.xiaoshifu.ui.discover;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.adapter.discover.YSDiscoverAdapter;
import com.quanevan.xiaoshifu.adapter.discover.YSDiscoverPageListSection;
import com.quanevan.xiaoshifu.bean.activity.YSH5ConfigBean;
import com.quanevan.xiaoshifu.bean.activity.YSWelfareItem;
import com.quanevan.xiaoshifu.bean.activity.YSWelfareListBean;
import com.quanevan.xiaoshifu.bean.discover.YSBannerBean;
import com.quanevan.xiaoshifu.bean.discover.YSBannerListBean;
import com.quanevan.xiaoshifu.bean.discover.YSInfoItemBean;
import com.quanevan.xiaoshifu.bean.discover.YSInfoListBean;
import com.quanevan.xiaoshifu.bean.search.TutorEsInfoListBean;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.ui.invite.YSInviteActivity;
import com.quanevan.xiaoshifu.ui.main.YSLazyLoadFragment;
import com.quanevan.xiaoshifu.ui.main.YSWebViewActivity;
import com.quanevan.xiaoshifu.ui.mine.YSFeedbackActivity;
import com.quanevan.xiaoshifu.ui.mine.YsIntegralActivity;
import com.quanevan.xiaoshifu.util.ui.DisplayUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 发现首页 */
public class YSDiscoverFragmentV2 extends YSLazyLoadFragment
    implements OnBannerListener {

  /**
   * Inflated once and reused when the view is rebuilt; builAllView detaches it from any old parent
   * before giving it to the new adapter.
   */
  private View mHeaderView;

  private RecyclerView mRecyclerView;
  private YSDiscoverAdapter mAdapter;

  private RefreshLayout mRefreshLayout;
  /**
   * Page number sent as "from". For example, the first load sends 1 and a success makes it 2, so
   * the next load-more sends 2; a refresh resets it to 1.
   */
  private Integer pageNum = 1;
  private Integer pageSize = 10;

  private Banner mBanner;
  /**
   * Kept so OnBannerClick can map a clicked position back to the bean the banner was built from.
   */
  private List<YSBannerBean> mBannerArray;

  private ImageView mIvFirst;
  private ImageView mIvSecond;
  private ImageView mIvThird;

  /**
   * Sections below the header: head groups first, then titleItem and one section per tutor. It
   * stays null until a list response, a head response or a refresh creates it.
   */
  private List<YSDiscoverPageListSection> mDataList;
  /**
   * One shared title section placed before the tutor items. reloadData adds it only when contains
   * reports it absent, so later pages do not repeat it.
   */
  private YSDiscoverPageListSection titleItem =
      new YSDiscoverPageListSection("推荐老司机", 3);

  @Override
  public int setContentView() {
    return R.layout.fm_dicover_layout_;
  }

  /**
   * Only the list request, through "NONE", shows the loading indicator; the other three load
   * silently.
   */
  @Override
  protected void lazyLoad() {
    getListData("NONE");
    getBannerData();
    getSpreadFunc();
    getTutorActivityForHome();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The response callbacks use mAdapter, mBanner and the three image views, which are all
    // assigned here.
    builAllView();
  }

  private void builAllView() {

    findViewById(R.id.ll_search).setOnClickListener(view -> {
      jumpTo(YSSearchActivity.class, null);
    });

    mRecyclerView = findViewById(R.id.rv_discoverList);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());

    if (mHeaderView == null) {
      // Inflated without a parent because the adapter, not a layout, hosts it as a header.
      mHeaderView = LayoutInflater.from(getContext())
          .inflate(R.layout.discover_header_layout, null);
      mBanner = mHeaderView.findViewById(R.id.discover_banner);
      mIvFirst = mHeaderView.findViewById(R.id.iv_first);
      mIvSecond = mHeaderView.findViewById(R.id.iv_second);
      mIvThird = mHeaderView.findViewById(R.id.iv_third);
    }

    mHeaderView.findViewById(R.id.iv_homeJob).setOnClickListener(view -> {
      jumpTo(YSJobListActivity.class, null);
    });

    mHeaderView.findViewById(R.id.tv_homeJob).setOnClickListener(view -> {
      jumpTo(YSJobListActivity.class, null);
    });

    mHeaderView.findViewById(R.id.iv_homeArea).setOnClickListener(view -> {
      jumpTo(YSAreaListActivity.class, null);
    });

    mHeaderView.findViewById(R.id.tv_homeArea).setOnClickListener(view -> {
      jumpTo(YSAreaListActivity.class, null);
    });

    mHeaderView.findViewById(R.id.iv_homeProblem).setOnClickListener(view -> {
      HashMap<String, String> params = new HashMap<>();
      params.put("title", "对小师府的疑问");
      params.put("webUrl", "http://mp.weixin.qq.com/s?__biz=MzAxMjg5MTM2MA==&mid=100000083&idx=1&sn=857868795df0b763556e32351d686177&chksm=1baba4dc2cdc2dcae9bf92d237677cfb21534b853753178e3b6d2483bf6bc5529b905bd6fa74#rd");
      jumpTo(YSWebViewActivity.class, params);
    });

    mHeaderView.findViewById(R.id.tv_homeProblem).setOnClickListener(view -> {
      HashMap<String, String> params = new HashMap<>();
      params.put("title", "对小师府的疑问");
      params.put("webUrl", "http://mp.weixin.qq.com/s?__biz=MzAxMjg5MTM2MA==&mid=100000083&idx=1&sn=857868795df0b763556e32351d686177&chksm=1baba4dc2cdc2dcae9bf92d237677cfb21534b853753178e3b6d2483bf6bc5529b905bd6fa74#rd");
      jumpTo(YSWebViewActivity.class, params);
    });

    mHeaderView.findViewById(R.id.iv_homeIntegral).setOnClickListener(view -> {
      jumpTo(YsIntegralActivity.class, null);
    });

    mHeaderView.findViewById(R.id.tv_homeIntegral).setOnClickListener(view -> {
      jumpTo(YsIntegralActivity.class, null);
    });

    mAdapter = new YSDiscoverAdapter(new ArrayList());
    // A view can have only one parent, so a reused header is detached first. Note that
    // removeAllViews clears every child of that old parent, not only the header.
    if (mHeaderView.getParent() != null) {
      ((ViewGroup) mHeaderView.getParent()).removeAllViews();
    }
    // The header sits above every section, so section positions in the adapter are offset by it.
    mAdapter.addHeaderView(mHeaderView);
    mRecyclerView.setAdapter(mAdapter);


    mRefreshLayout = findViewById(R.id.discoverList_refreshLayout);
    mRefreshLayout.setOnRefreshListener(refreshlayout -> {

      // Before the first successful response there is nothing to clear yet; the requests still go
      // out, so a failed first load can be retried and the refresh is finished.
      if (mDataList == null) {
        mDataList = new ArrayList();
      }

      // The list is emptied before the requests go out. The head content and page 1 then rebuild
      // it, so a refresh does not duplicate sections. The adapter is told at once.
      mDataList.clear();
      mAdapter.notifyDataSetChanged();

      // The head content is requested again so reloadHContent can put its groups back at the front
      // of the cleared list.
      getBannerData();
      getSpreadFunc();
      getTutorActivityForHome();
      getListData("Refreshing");
    });
    mRefreshLayout.setOnLoadMoreListener(refreshlayout -> {
      // pageNum already points one past the last loaded page, so no increment is needed here.
      getListData("LoadingMore");
    });
  }

  /**
   * Each map entry becomes a String extra. A null or empty map starts the activity with no extras.
   */
  private void jumpTo(Class clz, HashMap<String, String> hashMap) {
    Intent intent = new Intent(getContext(), clz);
    if (hashMap != null && !hashMap.isEmpty()) {
      Iterator iterator = hashMap.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry entry = (Map.Entry) iterator.next();
        intent.putExtra((String) entry.getKey(), (String) entry.getValue());
      }
    }

    startActivity(intent);
  }

  @Override
  public void OnBannerClick(int position) {
    // The position indexes the same list that reloadBanner passed to the banner.
    YSBannerBean ysBannerBean = mBannerArray.get(position);
    if (ysBannerBean != null) {
      // A banner missing either its link type or its link ignores the click.
      if (ysBannerBean.linkType == null || ysBannerBean.link == null) {
        return;
      }
      // Type 1 and any type other than 2 open the link in the web view. Type 2 passes the link to
      // the search screen as a search string.
      if (ysBannerBean.linkType == 1) {
        Intent intent = new Intent(getContext(), YSWebViewActivity.class);
        intent.putExtra("webUrl", ysBannerBean.link);
        startActivity(intent);
      } else if (ysBannerBean.linkType == 2) {
        Intent intent = new Intent(getContext(), YSSearchActivity.class);
        intent.putExtra("intentSearch", ysBannerBean.link);
        startActivity(intent);
      } else {
        Intent intent = new Intent(getContext(), YSWebViewActivity.class);
        intent.putExtra("webUrl", ysBannerBean.link);
        startActivity(intent);
      }
    }
  }


  /**
   * Finishes whichever gesture is active. During the initial load neither state is set, so nothing
   * is called.
   */
  private void endRefreshing() {
    if (mRefreshLayout.getState() == RefreshState.Refreshing) {
      mRefreshLayout.finishRefresh();
    }
    if (mRefreshLayout.getState() == RefreshState.Loading) {
      mRefreshLayout.finishLoadMore();
    }
  }

  /**
   * Adds one page of tutors to mDataList and resets the adapter to it. Every list response,
   * including an empty one, ends the refresh or load-more.
   */
  private void reloadData(List<YSInfoItemBean> data) {

    endRefreshing();

    if (mDataList == null) {
      mDataList = new ArrayList();
    }

    // A null or empty page adds nothing, but the adapter is still reset to the current list.
    if (data != null && !data.isEmpty()) {
      if (!mDataList.contains(titleItem)) {
        mDataList.add(titleItem);
      }

      for (YSInfoItemBean itemBean : data) {
        mDataList.add(new YSDiscoverPageListSection(itemBean, 2));
      }
    }

    mAdapter.setNewData(mDataList);
  }

  /**
   * Fetches the page at pageNum. "Refreshing" restarts at page 1, "NONE" shows the loading
   * indicator, and any other value, such as "LoadingMore", just requests the current page.
   */
  private void getListData(String refreshType) {

    if (refreshType == "Refreshing") {
      pageNum = 1;
    }

    if (refreshType == "NONE") {
      showLoading();
    }
    HashMap<String, Object> queryMap = new HashMap<>();
    queryMap.put("from", pageNum);
    queryMap.put("size", pageSize);
    queryMap.put("removeself", 1);
    Request request =
        HttpRequest.createJSONBodyRequest("/search/searchByFollow", queryMap);
    HttpClient.sendPostRequest(request, (statusCode, desc, jsonObject) -> {
      // The indicator is hidden on every response, even for refresh or load-more requests that
      // never showed it.
      hideLoading();
      if (HttpClient.checkRes(statusCode)) {
        try {
          pageNum += 1;
          // The tutor list is read from the "data" object; reloadData then appends its items.
          JSONObject data = jsonObject.getJSONObject("data");
          TutorEsInfoListBean listBean =
              JSON.parseObject(data.toString(), TutorEsInfoListBean.class);
          reloadData(listBean.getTutorESInfos());
        } catch (JSONException e) {
          e.printStackTrace();
        }
      } else {
        // pageNum is not advanced on failure, so the next load-more asks for the same page again.
        endRefreshing();
        showToast(desc);
      }
    });
  }


  // 获取首页banner
  private void getBannerData() {
    Request request = HttpRequest.createRequest("POST", "/activity/getBannerActivity", null);
    HttpClient.sendPostRequest(request, (statusCode, desc, jsonObject) -> {
      if (HttpClient.checkRes(statusCode)) {
        YSBannerListBean listBean =
            JSON.parseObject(jsonObject.toString(), YSBannerListBean.class);
        reloadBanner(listBean.getData());
      } else {
        showToast(desc);
      }
    });
  }

  private void getSpreadFunc() {
    Request request = HttpRequest.createRequest("POST", "/activity/getSpreadFunc", null);
    HttpClient.sendPostRequest(request, (statusCode, desc, jsonObject) -> {
      if (HttpClient.checkRes(statusCode)) {
        // The whole response is parsed, and the items for the three promotion slots are read from
        // its data field.
        YSWelfareListBean listBean =
            JSON.parseObject(jsonObject.toString(), YSWelfareListBean.class);
        reloadWelfare(listBean.getData());
      } else {
        showToast(desc);
      }
    });
  }

  // 首页内容
  private void getTutorActivityForHome() {
    Request request =
        HttpRequest.createRequest("POST", "/activity/tutorActivityForHome", null);
    HttpClient.sendPostRequest(request, (statusCode, desc, jsonObject) -> {
      if (HttpClient.checkRes(statusCode)) {
        try {
          // Each element of "data" is one head group with a title, a search key and value, and an
          // info list.
          JSONArray data = jsonObject.getJSONArray("data");
          List<YSInfoListBean> infoListBeans =
              JSON.parseArray(data.toString(), YSInfoListBean.class);
          reloadHContent(infoListBeans);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      } else {
        showToast(desc);
      }
    });
  }

  private void reloadBanner(List<YSBannerBean> bannerList) {
    // Stored before the banner starts, so clicks resolve against this same list.
    mBannerArray = bannerList;

    mBanner.setImages(bannerList)
        .setOnBannerListener(this)
        .setImageLoader(new YSDiscoverBannerImageLoader())
        .start();
  }

  /**
   * Fills the three fixed image slots from the first three items in order. Items past the third
   * are ignored, and slots with no item keep their previous image and listener.
   */
  private void reloadWelfare(List<YSWelfareItem> welfareList) {
    if (welfareList == null) {
      return;
    }

    // Glide center-crops the image into a Bitmap, and setResource then rounds its corners.
    RequestOptions options = new RequestOptions()
        .transform(new CenterCrop()); //先利用 Glide 将图片转成 Bitmap


    // For example, a list of two items fills only the first and second slots.
    if (welfareList.size() > 0) {
      Glide.with(this)
          .asBitmap()
          .load(welfareList.get(0).url)
          .apply(options)
          .into(new BitmapImageViewTarget(mIvFirst) {
            @Override
            protected void setResource(Bitmap resource) {
              // super shows the plain bitmap, which is then replaced with a drawable of the same
              // bitmap whose corners are rounded by 5 dp converted to pixels.
              super.setResource(resource);

              RoundedBitmapDrawable circularBitmapDrawable =
                  RoundedBitmapDrawableFactory.create(getResources(),
                      resource);
              circularBitmapDrawable.setCornerRadius(DisplayUtils.dpToPx(getContext(), 5.0F));
              mIvFirst.setImageDrawable(circularBitmapDrawable);
            }
          });

      // The listener captures welfareList, so a click uses the item from the latest load.
      mIvFirst.setOnClickListener(view -> {
        jumpToWeb(welfareList.get(0).linkType, welfareList.get(0).link);
      });
    }


    if (welfareList.size() > 1) {
      Glide.with(this)
          .asBitmap()
          .load(welfareList.get(1).url)
          .apply(options)
          .into(new BitmapImageViewTarget(mIvSecond) {
            @Override
            protected void setResource(Bitmap resource) {
              super.setResource(resource);

              RoundedBitmapDrawable circularBitmapDrawable =
                  RoundedBitmapDrawableFactory.create(getResources(),
                      resource);
              circularBitmapDrawable.setCornerRadius(DisplayUtils.dpToPx(getContext(), 5.0F));
              mIvSecond.setImageDrawable(circularBitmapDrawable);
            }
          });

      mIvSecond.setOnClickListener(view -> {
        jumpToWeb(welfareList.get(1).linkType, welfareList.get(1).link);
      });
    }

    if (welfareList.size() > 2) {
      Glide.with(this)
          .asBitmap()
          .load(welfareList.get(2).url)
          .apply(options)
          .into(new BitmapImageViewTarget(mIvThird) {
            @Override
            protected void setResource(Bitmap resource) {
              super.setResource(resource);

              RoundedBitmapDrawable circularBitmapDrawable =
                  RoundedBitmapDrawableFactory.create(getResources(),
                      resource);
              circularBitmapDrawable.setCornerRadius(DisplayUtils.dpToPx(getContext(), 5.0F));
              mIvThird.setImageDrawable(circularBitmapDrawable);
            }
          });

      mIvThird.setOnClickListener(view -> {
        jumpToWeb(welfareList.get(2).linkType, welfareList.get(2).link);
      });
    }
  }

  /**
   * Type 1 opens the invite screen, type 2 opens a web page, and every other type opens feedback.
   */
  private void jumpToWeb(int linkType, String link) {
    if (linkType == 1) {

      Intent intent = new Intent(getContext(), YSInviteActivity.class);
      startActivity(intent);

    } else if (linkType == 2) {

      // 入驻老司机
      Intent intent = new Intent(getContext(), YSWebViewActivity.class);

      // The first config entry of type 2 supplies the URL and title. If no entry matches, the web
      // activity starts without them.
      for (YSH5ConfigBean configBean : YSH5ConfigBean.getInstance().array) {
        if (configBean.type == 2) {
          intent.putExtra("webUrl", configBean.url);
          intent.putExtra("title", "老司机入驻");
          break;
        }
      }

      startActivity(intent);

    } else {
      // 反馈问题
      Intent intent = new Intent(getContext(), YSFeedbackActivity.class);
      startActivity(intent);
    }
  }

  /**
   * Puts one title section and one info section per group at the front of mDataList, ahead of any
   * tutor items already loaded.
   */
  private void reloadHContent(List<YSInfoListBean> infoListBeanList) {

    if (infoListBeanList == null || infoListBeanList.isEmpty()) {
      return;
    }

    if (mDataList == null) {
      mDataList = new ArrayList();
    }

    List<YSDiscoverPageListSection> headList = new ArrayList();

    for (YSInfoListBean ysInfoListBean : infoListBeanList) {
      // This local name hides the field of the same name; each group gets its own title section
      // with a "more" action.
      YSDiscoverPageListSection titleItem =
          new YSDiscoverPageListSection(ysInfoListBean.getTitle(), 3);
      titleItem.setShowMore(true);
      titleItem.setOnMoreClick(view -> {
        HashMap<String, String> params = new HashMap<>();
        params.put("intentKey", ysInfoListBean.getKey());
        params.put("intentValue", ysInfoListBean.getValue());

        // The group's key and value go to the search screen as intentKey and intentValue.
        jumpTo(YSSearchActivity.class, params);
      });
      headList.add(titleItem);

      YSDiscoverPageListSection infoItem =
          new YSDiscoverPageListSection(ysInfoListBean.getInfoList(), 1);
      headList.add(infoItem);
    }

    // For example, two groups produce four sections at indexes 0 to 3, and the tutor sections
    // shift down behind them.
    mDataList.addAll(0, headList);
    mAdapter.setNewData(mDataList);
  }
}
