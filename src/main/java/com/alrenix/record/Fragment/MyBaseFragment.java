/*
 * Abstract base fragment that builds its view once and offers shared title-bar and dialog helpers.
 * onCreateView inflates nothing itself: on the first call it runs the subclass hooks in order
 * setContentView, initUI, initData, initEvent, startFunction, and later calls return the cached
 * view without running them again. A subclass's setContentView() must call setContentView(int)
 * before anything uses getID. The title helpers look up fixed ids in the content view, so a
 * subclass layout must contain those title widgets for them to work.
 */
package com.alrenix.record.Fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.record.R;
import com.alrenix.record.appmanager.ActivityUtil;
import com.alrenix.record.utils.ImageUtil;
import com.alrenix.record.view.AppDialog;

/**
 * Frament的基类
 */
public abstract class MyBaseFragment extends Fragment {

    /**
     * Set in onCreateView before the setContentView hook, which inflates with it.
     */
    protected LayoutInflater mInflater;

    /**
     * Cached root kept across view destruction, so the init hooks run once per fragment instance.
     */
    private View mContentView = null; // 根布局

    protected abstract void initData();

    protected abstract void initEvent();

    protected abstract void initUI();

    protected abstract void setContentView();

    protected abstract void startFunction();

    public ImageUtil imageUtil;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Only the first call inflates; when the view is re-created later the same root is
        // returned with its state intact.
        if (mContentView == null) {
            mInflater = inflater;
            imageUtil = ImageUtil.getInstance();

            // Order matters: initUI and later hooks look up views through getID, which needs
            // mContentView set here.
            setContentView(); // 加载布局

            initUI();

            initData();

            initEvent();

            startFunction();
        }

        return mContentView;

    }

    /**
     * 设置布局
     *
     * @param resID
     */
    protected void setContentView(int resID) {
        // Inflated with a null parent; the fragment manager attaches the returned view.
        mContentView = mInflater.inflate(resID, null);
    }

    @Override
    public void onDestroyView() {
        // Detaches the cached root from its old parent so the next onCreateView can attach it
        // again, since a view can have only one parent.
        if (mContentView != null) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        super.onDestroyView();
    }

    /**
     * 根据ID查找对应的控件
     *
     * @param resID
     * @return
     */
    protected <T extends View> T getID(int resID) {
        // Unchecked cast to the type the caller assigns to; a wrong type fails with
        // ClassCastException at the assignment.
        return (T) mContentView.findViewById(resID);
    }

    protected void goBack() {
        ActivityUtil.goBack(this.getActivity());
    }

    protected void setTitleText(String text) {
        // Requires an app_title TextView in the layout.
        TextView mTvTitle = getID(R.id.app_title);
        mTvTitle.setText(text);
    }

    /**
     * 设置中间的显示如果设置这个，之前的text方法都不要使用
     *
     * @param v
     */
    protected void setTitleView(View v) {
        LinearLayout mCenterLin = getID(R.id.layout_title_rel);
        // Replaces everything in the title container with the given view.
        mCenterLin.removeAllViews();
        mCenterLin.addView(v);
    }

    protected View setTitleCenter(View v) {
        LinearLayout mCenterLin = getID(R.id.lin_title_center);
        mCenterLin.removeAllViews();
        mCenterLin.addView(v);
        // Returns the container so callers can adjust it.
        return mCenterLin;
    }

    protected void showTitleBack() {
        LinearLayout mLinBack = getID(R.id.lin_title_lelft);
        ImageView mImgBack = getID(R.id.img_title_left);
        mImgBack.setImageResource(R.drawable.icon_titleback);
        // Back clicks go through ActivityUtil.goBack for the host activity.
        mLinBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    protected void setTitleLeftImg(int resImg, View.OnClickListener listener) {
        LinearLayout mLinBack = getID(R.id.lin_title_lelft);
        ImageView mImgBack = getID(R.id.img_title_left);
        mImgBack.setImageResource(resImg);
        mLinBack.setOnClickListener(listener);
    }

    protected void setTitleRightImg(int resImg, View.OnClickListener listener) {
        LinearLayout mLinRight = getID(R.id.lin_title_right);
        ImageView mImgRight = getID(R.id.img_title_right);
        mImgRight.setImageResource(resImg);
        mLinRight.setOnClickListener(listener);
    }

    protected void setTitleRightImg(int resImg) {
        ImageView mImgRight = getID(R.id.img_title_right);
        mImgRight.setImageResource(resImg);
    }

    protected void setTitleRightText(String text, View.OnClickListener listener) {
        TextView mTvRight = getID(R.id.app_title_right);
        // Shows the right text and replaces its listener on every call; FragmentVip relies on this
        // to switch between scan and unbind.
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText(text);
        mTvRight.setClickable(true);
        mTvRight.setOnClickListener(listener);
    }

    /**
     * Changes only the text and visibility, keeping any listener set before.
     */
    protected void setTitleRightText(String text) {
        TextView mTvRight = getID(R.id.app_title_right);
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText(text);
    }

    protected String getStringValue(int id) {
        return getResources().getString(id);
    }

    protected void showActivity(Class targetActivity) {
        startActivity(new Intent(getActivity(), targetActivity));
    }

    private ProgressDialog mWaitingDialog;

    public void showWaitingDialog() {
        if (getActivity() == null) {
            return;
        }
        // Created once and reused; nothing is shown while detached.
        if (mWaitingDialog == null) {
            mWaitingDialog = new ProgressDialog(getActivity());
            // Back can dismiss it, but touching outside cannot.
            mWaitingDialog.setCanceledOnTouchOutside(false);
            mWaitingDialog.setMessage(getString(R.string.action_waiting));
            mWaitingDialog.setCancelable(true);
        }
        // Showing only when hidden keeps repeated calls from stacking.
        if (!mWaitingDialog.isShowing()) {
            mWaitingDialog.show();
        }
    }

    public void dismissWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    public void showDialogMessage(String message, DialogInterface.OnClickListener mOkListener,
                                  DialogInterface.OnClickListener mCancleListener) {
        // A new dialog is built each call, with confirm and cancel wired to the given listeners.
        AppDialog.Builder ibuilder = new AppDialog.Builder(getActivity());
        ibuilder.setMessage(message);
        ibuilder.setPositiveButton(R.string.confirm, mOkListener);
        ibuilder.setNegativeButton(R.string.cancel, mCancleListener);
        ibuilder.create().show();
    }
}
