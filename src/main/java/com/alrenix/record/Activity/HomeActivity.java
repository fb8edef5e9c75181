/*
 * Hosts four bottom tabs and swaps the fragment for the tapped tab into the content container.
 * onCreate passes this activity to the application's add method, builds an exit dialog whose
 * confirmation calls MyApplication.exit, and shows the first tab's fragment. Each tab fragment is
 * created on its first tap and kept in a field, so later taps reuse the same instance. ims and tvs
 * hold the icons and labels in tab order 0 to 3, and setColor uses that index to mark exactly one
 * tab as selected. The back key opens the exit dialog instead of leaving the activity.
 */
package com.alrenix.record.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alrenix.record.Fragment.FragmentMy;
import com.alrenix.record.Fragment.FragmentNav;
import com.alrenix.record.Fragment.FragmentRecommd;
import com.alrenix.record.Fragment.FragmentVip;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.view.popwindow.MainActExiteDialog;

import java.util.ArrayList;

/**
 * The layout comes from this annotation, which is why the setContentView override is empty.
 */
@ContentView(R.layout.activity_home)
public class HomeActivity extends BaseActivity {

    private MyApplication application;

    /**
     * Colors are injected from resources: press_color for the selected tab's label and
     * normal_color for the others.
     */
    @ResInject(id = R.color.press_text_color, type = ResType.Color)
    private int press_color;

    @ResInject(id = R.color.normal_text_color, type = ResType.Color)
    private int normal_color;

    /**
     * Each tab fragment is created on first use and then cached.
     */
    private Fragment mFragment_recommd;
    private Fragment mFragment_nav;
    private Fragment mFragment_vip;
    private Fragment mFragment_my;

    @ViewInject(R.id.home_recommd_iv)
    private ImageView mIV_recommd;
    @ViewInject(R.id.home_nav_iv)
    private ImageView mIV_nav;
    @ViewInject(R.id.home_vip_iv)
    private ImageView mIV_vip;
    @ViewInject(R.id.home_my_iv)
    private ImageView mIV_my;

    @ViewInject(R.id.home_recommd_tv)
    private TextView mTV_recommd;
    @ViewInject(R.id.home_nav_tv)
    private TextView mTV_nav;
    @ViewInject(R.id.home_vip_tv)
    private TextView mTV_vip;
    @ViewInject(R.id.home_my_tv)
    private TextView mTV_my;

    /**
     * These are parallel lists, and position i in both belongs to tab i.
     */
    private ArrayList<TextView> tvs;
    private ArrayList<ImageView> ims;
    private MainActExiteDialog exite;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        application = (MyApplication) getApplication();
        application.add(this);
        // The dialog is built once here and reused on every back press.
        exite = new MainActExiteDialog(this, "是否退出", "退出", R.style.dialog);
        initView();
    }

    private void initView() {

        // The listener's back callback ignores its name argument and exits the whole app.
        exite.setExainationListener(new MainActExiteDialog.OnCustomDialogListener() {
            @Override
            public void back(String name) {
                MyApplication.exit();
            }
        });
        tvs = new ArrayList<TextView>();
        ims = new ArrayList<ImageView>();

        tvs.add(mTV_recommd);
        tvs.add(mTV_nav);
        tvs.add(mTV_vip);
        tvs.add(mTV_my);

        ims.add(mIV_recommd);
        ims.add(mIV_nav);
        ims.add(mIV_vip);
        ims.add(mIV_my);

        // Tab 0 starts selected to match the fragment added below, and the click handler checks
        // the icon's selected flag.
        ims.get(0).setSelected(true);
        tvs.get(0).setTextColor(press_color);

        mFragment_recommd = new FragmentRecommd();

        // add is used rather than replace because the container starts empty.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, mFragment_recommd).commit();

    }


    @OnClick({R.id.home_recomd_btn, R.id.home_nav_btn, R.id.home_vip_btn, R.id.home_my_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_recomd_btn:
                if (mFragment_nav == null) {
                    mFragment_nav = new FragmentNav();
                }
                // The icon's selected flag stands for "this tab is showing", so tapping the
                // current tab skips the transaction. Example: while tab 1 is shown, a tap on tab 1
                // finds ims.get(1) selected, commits nothing, and setColor(1) repaints the same
                // state.
                if (!ims.get(0).isSelected()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, mFragment_recommd).commit();
                }
                // setColor runs after the check, since calling it first would make the check
                // always true.
                setColor(0);
                break;
            case R.id.home_nav_btn:
                if (mFragment_nav == null) {
                    mFragment_nav = new FragmentNav();
                }
                if (!ims.get(1).isSelected()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, mFragment_nav).commit();
                }
                setColor(1);
                break;
            case R.id.home_vip_btn:
                if (mFragment_vip == null) {
                    mFragment_vip = new FragmentVip();
                }
                if (!ims.get(2).isSelected()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, mFragment_vip).commit();
                }
                setColor(2);
                break;
            case R.id.home_my_btn:

                if (mFragment_my == null) {
                    mFragment_my = new FragmentMy();
                }
                if (!ims.get(3).isSelected()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, mFragment_my).commit();
                }
                setColor(3);
                break;
        }
    }

    /**
     * Walks every tab: the icon at index is selected and its label gets press_color, and all
     * others are cleared; an index outside 0 to 3 clears them all.
     */
    private void setColor(int index) {
        for (int i = 0; i < ims.size(); i++) {
            if (i == index) {
                ims.get(i).setSelected(true);
                tvs.get(i).setTextColor(press_color);
            } else {
                ims.get(i).setSelected(false);
                tvs.get(i).setTextColor(normal_color);
            }
        }
    }


    @Override
    protected void setContentView() {

    }

    @Override
    protected void initUI() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void startFunction() {

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back event, with repeat count 0, opens the dialog, and returning true
        // consumes it so the activity stays; held-key repeats fall through to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            exite.show();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
