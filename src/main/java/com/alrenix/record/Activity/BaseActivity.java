package com.alrenix.record.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.appmanager.ActivityUtil;
import com.alrenix.record.appmanager.AppManager;
import com.alrenix.record.utils.ImageUtil;
import com.alrenix.record.view.AppDialog;
import com.alrenix.record.view.popwindow.SpotsDialog;
import com.yk.autolayout.AutoLayoutActivity;

/**
 * Base for the screens. onCreate calls the hooks in a fixed order: setContentView, initUI,
 * initData, initEvent, startFunction. Later hooks may rely on work done by earlier ones.
 */
public abstract class BaseActivity extends AutoLayoutActivity{
        protected ImageUtil imageUtil;
        protected SpotsDialog dialog;
        protected abstract void setContentView();

        protected abstract void initUI();

        protected abstract void initData();

        protected abstract void initEvent();

        protected abstract void startFunction();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // Runs before the subclass layout exists. Subclasses that need injected views
                // inject again after setContentView, as AboutActivity does.
                ViewUtils.inject(this);
                // The counterpart is the finishActivity call in onDestroy.
                AppManager.getAppManager().addActivity(this);
                imageUtil = ImageUtil.getInstance();
                // Must come before initUI, because getID and the title helpers look up views in
                // this layout.
                setContentView();
                dialog=new SpotsDialog(this);
                initUI();
                initData();
                initEvent();
                startFunction();
        }


        @Override
        protected void onDestroy() {
                super.onDestroy();
                // Matches the addActivity call made in onCreate.
                AppManager.getAppManager().finishActivity(this);
        }

        public void showActivity(Class<?> classz, boolean finish) {
                startActivity(new Intent(this, classz));
                // The new activity is started first, so finishing this one only drops it from the
                // back stack.
                if (finish) {
                        finish();
                }
        }
        protected FragmentActivity getActivity() {
                return this;
        }

        protected void goBack() {
                ActivityUtil.goBack(this);
        }

        protected <T extends View> T getID(int id) {
                // Unchecked cast. A wrong T fails with ClassCastException where the result is
                // assigned. An id that is not in the layout gives null.
                return (T) findViewById(id);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
                // Back is sent to goBack instead of the default handling. Returning true consumes
                // it. Menu is swallowed entirely.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // 屏蔽返回键和menu键,需要时，改此项
                        goBack();
                        return true;
                } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                        return true;
                }
                return super.onKeyDown(keyCode, event);
        }

        protected String getStringValue(int id) {
                return getResources().getString(id);
        }


        protected void setTitleText(String title) {
                TextView mTvTitle = getID(R.id.app_title);
                mTvTitle.setText(title);
        }
        protected RequestParams createParams(){
                RequestParams params=new RequestParams();
                // Every request built here carries the stored session_id.
                params.put("session_id", MyApplication.getInstance().getSharedPreferences("session_id", null));
                return  params;
        };
        protected View setTitleCenter(View v){
                LinearLayout mCenterLin=getID(R.id.lin_title_center);
                // Clears earlier children so only v is shown. The container is returned, not v.
                mCenterLin.removeAllViews();
                mCenterLin.addView(v);
                return mCenterLin;
        };
        /**
         * 显示返回按钮，同goBack 方法，所以也可以调用 setTitleLeftText
         */
        protected void showTitleBack() {
                //显示返回
                LinearLayout mLinBack = getID(R.id.lin_title_lelft);
                ImageView mImgBack = getID(R.id.img_title_left);
                // Only the icon is changed here. Visibility is left as the layout sets it.
                mImgBack.setImageResource(R.drawable.icon_titleback);


                mLinBack.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                goBack();
                        }
                });
        }

        /**
         * 显示左边的返回按钮和文字,调用此方法后默认点击返回
         *
         * @param str
         */
        protected void setTitleLeftText(String str, int image_id) {
                LinearLayout mLinBack = getID(R.id.lin_title_lelft);
                TextView mTvLeft = getID(R.id.app_title_left);
                mTvLeft.setVisibility(View.VISIBLE);
                ImageView mImgBack = getID(R.id.img_title_left);
                mImgBack.setVisibility(View.VISIBLE);
                mTvLeft.setText(str);
                mImgBack.setImageResource(image_id);


                // The whole left container becomes the tap target for goBack.
                mLinBack.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                goBack();
                        }
                });
        }

        /**
         * 显示返回图片,自定义click
         *
         * @param str
         * @param image_id
         * @param listener
         */
        protected void setTitleLeftText1(String str, int image_id, View.OnClickListener listener) {
                LinearLayout mLinBack = getID(R.id.lin_title_lelft);
                TextView mTvLeft = getID(R.id.app_title_left);
                mTvLeft.setVisibility(View.VISIBLE);
                ImageView mImgBack = getID(R.id.img_title_left);
                mImgBack.setVisibility(View.VISIBLE);
                mTvLeft.setText(str);
                mImgBack.setImageResource(image_id);
                //  setOnClickListener 没有给lin_title_lelft
                mTvLeft.setOnClickListener(listener);

        }

        /**
         * 显示右边的图片
         *
         * @param id
         * @param listener
         */
        protected void setTitleRightImg(int id, View.OnClickListener listener) {
                LinearLayout mLinRight = getID(R.id.lin_title_right);
                ImageView mImgRight = getID(R.id.img_title_right);
                // Visibility is left unchanged. The click goes to the container, not the image.
                mImgRight.setImageResource(id);

                mLinRight.setOnClickListener(listener);
        }

        /**
         * 显示图片和文字
         *
         * @param str
         * @param listener
         */
        protected void setTitleRightText(String str, int image_id, View.OnClickListener listener) {
                LinearLayout mLinRight = getID(R.id.lin_title_right);
                TextView mTvRight = getID(R.id.app_title_right);
                ImageView mIvRight = getID(R.id.img_title_right);
                mIvRight.setVisibility(View.VISIBLE);
                mTvRight.setVisibility(View.VISIBLE);
                mTvRight.setText(str);
                // The icon is set as the background, unlike setTitleRightImg, which sets the image
                // source.
                mIvRight.setBackgroundResource(image_id);

                mLinRight.setOnClickListener(listener);
        }

        protected void setTitleRightText(String str, View.OnClickListener listener) {
                TextView mTvRight = getID(R.id.app_title_right);
                mTvRight.setVisibility(View.VISIBLE);
                mTvRight.setText(str);
                // The listener is attached to the text view only, not the right container.
                mTvRight.setOnClickListener(listener);
        }

        public void setTitleRightTextName(String str) {
                TextView mTvRight = getID(R.id.app_title_right);
                mTvRight.setVisibility(View.VISIBLE);
                // Text only. Any click listener set earlier stays in place.
                mTvRight.setText(str);
        }

        @Override
        public void onBackPressed() {
                super.onBackPressed();
                finish();
        }
        /**
         * 显示带确定和取消两个按钮的Dialog
         *
         * @param message
         * @param l
         * @param listener
         */


        public void showDialogMessage(String message,
                                      DialogInterface.OnClickListener l, DialogInterface.OnClickListener listener) {

                AppDialog.Builder ibuilder = new AppDialog.Builder(getActivity());
                ibuilder.setMessage(message);
                // Confirm runs l and cancel runs listener.
                ibuilder.setPositiveButton(R.string.confirm, l);
                ibuilder.setNegativeButton(R.string.cancel, listener);
                ibuilder.create().show();
        }
}
