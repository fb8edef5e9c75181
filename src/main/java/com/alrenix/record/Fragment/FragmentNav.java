/*
 * Hosts five media pages in a pager switched by a NavTitleTag tab bar, and refreshes the page in
 * view when its tab is tapped or the network changes. The fragments list fixes the page order, and
 * both update and the tab listener cast entries by that same order. A connectivity receiver,
 * registered in onAttach and removed in onDestroy, stores the Wi-Fi DHCP server address in
 * MyApplication.mSerIP before each refresh. FragAdapter shares the fragments list, so pages the
 * manager restores replace the entries that update later calls.
 */
package com.alrenix.record.Fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.Widget.NavTitleTag;
import com.alrenix.record.view.NoSlipViewPager;

import java.util.ArrayList;

public class FragmentNav extends MyBaseFragment {

    private NavTitleTag navTitleTag;
    private NoSlipViewPager mPager;
    /**
     * Index i holds the page shown at pager position i; the casts in update and in the tab
     * listener rely on this order.
     */
    ArrayList<Fragment> fragments;
    private NetChangeReceiver receiver;
    private String SerIP;
    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        receiver = new NetChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is registered on the activity rather than the fragment, so onDestroy must
        // unregister it from that same activity.
        activity.registerReceiver(receiver, filter);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.fragment_nav);
        mPager = getID(R.id.frg_nav_viewpager);
        // SerIP is a snapshot taken here; later receiver updates change only MyApplication.mSerIP.
        SerIP = MyApplication.mSerIP;
    }


    public void update() {
        // Only the page in view is refreshed; the other pages keep their lists until they are
        // shown and refreshed.
        int pager = mPager.getCurrentItem();
        switch (pager) {
            case 0:
                FragmentCollisionVideo collisionVideo = (FragmentCollisionVideo) fragments.get(0);
                collisionVideo.onPullRefresh();

                break;
            case 1:
                FragmentNormalVideo NormalVideo = (FragmentNormalVideo) fragments.get(1);
                NormalVideo.onPullRefresh();

                break;
            case 2:
                FragmentRecordPhoto RecordPhoto = (FragmentRecordPhoto) fragments.get(2);
                RecordPhoto.onPullRefresh();

                break;
            case 3:
                FragmentMyPhoto MyPhoto = (FragmentMyPhoto) fragments.get(3);
                MyPhoto.onPullRefresh();

                break;
            case 4:
                FragmentMyVideo MyVideo = (FragmentMyVideo) fragments.get(4);
                MyVideo.onPullRefresh();

                break;

            default:
                break;
        }

    }


    @Override
    protected void initUI() {
        navTitleTag = new NavTitleTag(getActivity());
        setTitleView(navTitleTag);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        lp.setMargins(0, 10, 0, 10);
        navTitleTag.setLayoutParams(lp);
        navTitleTag.setGravity(Gravity.CENTER);

        fragments = new ArrayList<Fragment>();
        fragments.add(new FragmentCollisionVideo());
        fragments.add(new FragmentNormalVideo());
        fragments.add(new FragmentRecordPhoto());
        fragments.add(new FragmentMyPhoto());
        fragments.add(new FragmentMyVideo());
        // The adapter keeps this same list object, so its instantiateItem writes restored pages
        // back into fragments.
        FragAdapter adapter = new FragAdapter(getFragmentManager(), fragments);
        mPager.setAdapter(adapter);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        navTitleTag.setTitleNavTagonClickListerer(new NavTitleTag.TitleNacTagonClickListerer() {
            public void onClick(int index) {
                // The pager switches page first, then the fragment now in view is refreshed; an
                // index outside 0 to 4 reaches default and refreshes nothing.
                mPager.setCurrentItem(index);

                switch (index) {
                    case 0:
                        FragmentCollisionVideo collisionVideo = (FragmentCollisionVideo) fragments.get(0);
                        collisionVideo.onPullRefresh();

                        break;
                    case 1:
                        FragmentNormalVideo NormalVideo = (FragmentNormalVideo) fragments.get(1);
                        NormalVideo.onPullRefresh();

                        break;
                    case 2:
                        FragmentRecordPhoto RecordPhoto = (FragmentRecordPhoto) fragments.get(2);
                        RecordPhoto.onPullRefresh();

                        break;
                    case 3:
                        FragmentMyPhoto MyPhoto = (FragmentMyPhoto) fragments.get(3);
                        MyPhoto.onPullRefresh();

                        break;
                    case 4:
                        FragmentMyVideo MyVideo = (FragmentMyVideo) fragments.get(4);
                        MyVideo.onPullRefresh();

                        break;

                    default:
                        break;
                }




            }

        });

    }

    @Override
    protected void startFunction() {
        // Opens on the first page each time startFunction runs.
        mPager.setCurrentItem(0);
    }

    public class FragAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> mFragments;

        public FragAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the list entry itself, so the pager shows the exact instances the casts in
            // update expect.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The manager may hand back the page it restored with the activity: that page is the
            // one shown, so the list names it.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments.set(position, fragment);
            return fragment;
        }
    }


    public class NetChangeReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] networkInfos = connectivityManager
                        .getAllNetworkInfo();
                // Each connected network in the list repeats the Wi-Fi lookup and the refresh, so
                // two connected networks give two refreshes.
                for (int i = 0; i < networkInfos.length; i++) {
                    NetworkInfo.State state = networkInfos[i].getState();
                    if (NetworkInfo.State.CONNECTED == state) {
                        WifiManager wifiManage = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  //获取wifi服务
                        // The DHCP server address is read from the Wi-Fi service whatever the type
                        // of network that reported connected.
                        DhcpInfo info = wifiManage.getDhcpInfo();
                        MyApplication.mSerIP = intToIp(info.serverAddress);  //获取服务器Ip

                        update();
                    }
                }

            }


        }

        /**
         * The int holds the address lowest byte first, so 0x0101A8C0 gives 192.168.1.1. Masking
         * each shifted value with 0xFF drops the sign bits that >> copies in from a negative int.
         */
        private String intToIp(int i) {

            return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                    + "." + (i >> 24 & 0xFF);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onAttach; the activity field holds the activity the
        // receiver was registered on.
        activity.unregisterReceiver(receiver);

    }
}
