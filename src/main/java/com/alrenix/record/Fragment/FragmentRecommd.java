/*
 * Hosts two pager pages under a two-tab title: the square list at index 0 and the nearby list at
 * index 1. A category button is shown only on the square tab. The category popup starts with a
 * single local entry {"0", "最新"}, and getCategory appends each server category after it, so a
 * popup position is also an index into list. Choosing an entry passes its id to the square page,
 * which reloads from page 1. While the popup is open, bg_layout is made visible behind it, and
 * onDismiss hides it again.
 */
package com.alrenix.record.Fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.R;
import com.alrenix.record.Widget.TitleDoubleTag;
import com.alrenix.record.entity.CategoryEntity;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.MorePopWindow;
import com.alrenix.record.view.NoSlipViewPager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 描述: 推荐Fragment
 */

public class FragmentRecommd extends MyBaseFragment implements TitleDoubleTag.TitleDoubleTagonClickListerer, View.OnClickListener, PopupWindow.OnDismissListener {
    /**
     * Tab header built in setContentView and placed in the title bar by initUI; tab taps come back
     * through onClick(int).
     */
    private TitleDoubleTag doubleTag;
    //ViewPager
    private NoSlipViewPager mPager;
    private TextView app_title_right;
    private MorePopWindow morePopWindow;
    ArrayList<Fragment> fragments;
    FragmentSquare fragmentSquare;
    FragAdapter adapter;
    boolean isClickBuy = false;
    private LinearLayout bg_layout;
    /**
     * Category rows as {id, title}: element 0 is the id sent to the square page, element 1 the
     * text shown in the popup and on the button.
     */
    private List<String[]> list;

    @Override
    protected void setContentView() {
        setContentView(R.layout.fragment_recomnd);
        mPager = getID(R.id.viewpager);
        bg_layout = getID(R.id.bg_layout);
        app_title_right = getID(R.id.app_title_right);
        app_title_right.setVisibility(View.VISIBLE);
        app_title_right.setText("分类");
        doubleTag = new TitleDoubleTag(getActivity());
        doubleTag.setTitleDoubleTagonClickListerer(this);
        // Fills its slot in the title bar, with 10 pixels of margin above and below.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 10, 0, 10);
        doubleTag.setLayoutParams(lp);
        doubleTag.setGravity(Gravity.CENTER);

    }

    @Override
    protected void initUI() {
        morePopWindow = new MorePopWindow(getActivity());
        list = new ArrayList<>();
        // Fixed first entry whose id "0" equals the square page's default category_id, so choosing
        // position 0 brings back the list the square page starts with.
        list.add(new String[]{"0", "最新"});
        morePopWindow.setItems(list);
        morePopWindow.setOnMenuClickListener(new MorePopWindow.OnMenuClickListener() {
            @Override
            public void menuClick(int position) {
                app_title_right.setText(morePopWindow.getItemName(position));
            }
        });
        setTitleCenter(doubleTag);
        fragments = new ArrayList<>();
        fragmentSquare = new FragmentSquare();
        fragments.add(fragmentSquare);
        fragments.add(new FragmentNearby());
        // The adapter keeps this same list object, so when instantiateItem swaps in a restored
        // page, fragments.get(1) in onClick(int) sees it too.
        adapter = new FragAdapter(getFragmentManager(), fragments);
        mPager.setAdapter(adapter);
        app_title_right.setOnClickListener(this);
        morePopWindow.setOnDismissListener(this);
    }

    @Override
    protected void initData() {
        mPager.setCurrentItem(0);
        // Until the category reply arrives, the popup offers only the fixed entry.
        getCategory();
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void startFunction() {
        morePopWindow.setOnMenuClickListener(new MorePopWindow.OnMenuClickListener() {
            @Override
            public void menuClick(int position) {
                // Forwards the chosen id, and setCategory_id resets the square page to page 1 and
                // reloads it; for example, position 2 sends list.get(2)[0], the second server
                // category.
                fragmentSquare.setCategory_id(list.get(position)[0]);
            }
        });
    }

    @Override
    public void onClick(int index) {
        if (index == 0) {
            mPager.setCurrentItem(0);
            app_title_right.setVisibility(View.VISIBLE);
        } else if (index == 1) {
            // INVISIBLE rather than GONE keeps the button's space, so the title layout does not
            // shift between tabs.
            app_title_right.setVisibility(View.INVISIBLE);
            mPager.setCurrentItem(1);
            FragmentNearby nearby = (FragmentNearby) fragments.get(1);
            // Reloads the nearby page each time its tab is picked; the cast relies on index 1
            // holding a FragmentNearby, as initUI sets it and instantiateItem keeps it.
            nearby.initData();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.app_title_right:
                // The dimming layer is shown before the popup opens.
                setBackgroundBlack(bg_layout, 0);
                morePopWindow.show(v);

                break;
        }
    }

    private void getCategory() {
        RequestParams params = new RequestParams();
        MyHttpClient.post("app_getcategory/", params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                ToastUtil.showMessage("网络异常!");

            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] response) {
                if (response == null) {
                    response = new byte[1024];
                }
                String responsestr = new String(response);

                // A body that parses to null is reported as a server error, and a state other than
                // 200 shows the server's own message.
                CategoryEntity entity = JSON.parseObject(responsestr, CategoryEntity.class);
              if (entity!=null){
                  if (entity.getState() == 200) {
                      for (CategoryEntity.CategoryBean b : entity.getData()) {
                          // Appended after the fixed entry, so the first server category lands at
                          // popup position 1.
                          list.add(new String[]{b.getId(), b.getTitle()});
                      }
                          // Hands the grown list to the popup again so the new rows appear.
                          morePopWindow.setItems(list);

                  } else {
                      ToastUtil.showMessage(entity.getMessage());
                  }
              }else {
                  ToastUtil.showMessage("服务器异常!");
              }

            }

        });
    }

    /**
     * Serves pages straight from the list it is given, and getCount follows its size, so the pager
     * has two pages.
     */
    public class FragAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> mFragments;


        public FragAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {

            return mFragments.get(position);

        }

        @Override
        public int getCount() {

            return mFragments.size();

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The manager may hand back the page it restored with the activity: that page is the
            // one shown, so the list and fragmentSquare name it.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments.set(position, fragment);
            if (position == 0) {
                fragmentSquare = (FragmentSquare) fragment;
            }
            return fragment;
        }

    }

    /**
     * A what of 0 shows the layer and 1 hides it with GONE; any other value leaves it unchanged.
     */
    public void setBackgroundBlack(View view, int what) {

        switch (what) {

            case 0:
                view.setVisibility(View.VISIBLE);

                break;

            case 1:
                view.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public void onDismiss() {
        setBackgroundBlack(bg_layout, 1);
    }
}
