/*
 * Filter editor for one picture from the shared MyApplication.mDataList, chosen by the
 * currentPosition extra. initUI loads that picture into a centre-cropped GPUImageView and fixes
 * the output path as Pictures/TempPhotos/ plus the source's file name. The filter button opens
 * GPUImageFilterTools' dialog. switchFilterTo installs the chosen filter together with a
 * FilterAdjuster, and the seek bar sends its progress to that adjuster and re-renders. The title's
 * right button saves the filtered picture, points the list entry at the saved copy and opens
 * ImageZoomActivity at the same position.
 */
package com.alrenix.record.image;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.alrenix.record.Activity.BaseActivity;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.chooseImage.ImageZoomActivity;
import com.alrenix.record.utils.ToastUtil;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ActivityGallery extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, GPUImageView.OnPictureSavedListener {
    private static final int REQUEST_PICK_IMAGE = 1;

    private GPUImageView mGPUImageView;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    private GPUImageFilter mFilter;
    private String imagefile;
    public File storagePath;
    private File file;
    private int currentPosition;
    private Uri uri;
    public File saveFile;
    private String avatarPath;
    private Uri imageUri;

    final int CAMER = 101;
    final int PHOTO = 102;
    final int CUT = 103;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_gallery);
    }

    @Override
    protected void initUI() {
        Log.i("TAG", "2");
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        ((SeekBar) findViewById(R.id.seekBar)).setOnSeekBarChangeListener(this);
        findViewById(R.id.button_choose_filter).setOnClickListener(this);
        mGPUImageView = (GPUImageView) findViewById(R.id.gpuimage);
        Log.i("TAG", "3");
        Bundle bundle = getIntent().getExtras();
        // Required extra: a missing bundle or key throws here, because the boxed Integer is
        // unboxed into an int.
        currentPosition = (Integer) bundle.get("currentPosition");//position代表图片在网格中得位置数
        Log.i("TAG", "4");
        // currentPosition must be a valid index into mDataList, and sourcePath is used as a
        // filesystem path below.
        imagefile = MyApplication.mDataList.get(currentPosition).sourcePath;
        Log.i("TAG", "5");
        mGPUImageView.getGPUImage().setScaleType(GPUImage.ScaleType.CENTER_CROP);
        Log.i("TAG", "51");
       Log.i("TAG","6");//转换图片文件到图片的uri
        mGPUImageView.setImage(Uri.fromFile(new File(imagefile)));

        // GPUImage 的 saveToPictures 写到 Pictures 下的这个文件夹
        storagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TempPhotos");
        if (!storagePath.exists()) {
            storagePath.mkdirs();
        }
        // The output keeps the source's file name, so /sdcard/DCIM/a.jpg is saved as
        // Pictures/TempPhotos/a.jpg, and editing it again overwrites that same file.
        file = new File(storagePath, new File(imagefile).getName());
        Log.i("TAG", imagefile);
    }

    @Override
    protected void initData() {
        setTitleText("图片编辑");
        setTitleLeftText("返回", R.drawable.icon_titleback);
        setTitleRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void startFunction() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_choose_filter:
                GPUImageFilterTools.showDialog(ActivityGallery.this, new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

                    @Override
                    public void onGpuImageFilterChosenListener(final GPUImageFilter filter) {
                        switchFilterTo(filter);
                        mGPUImageView.requestRender();
                    }

                });
                break;
        }
    }

    @Override
    public void onPictureSaved(final Uri uri) {
        ToastUtil.showMessage("Saved: " + uri.toString());
    }

    private void saveImage() {
        Log.i("TAG",new File(imagefile).getParent());
        dialog.show();
        // GPUImage writes into the public Pictures folder under the given folder and file names.
        // Passing TempPhotos and the name chosen in initUI makes the image land exactly at file,
        // which the callback below relies on.
        mGPUImageView.saveToPictures(storagePath.getName(), file.getName(), new GPUImageView.OnPictureSavedListener() {
            @Override
            public void onPictureSaved(final Uri uri1) {
                Log.i("TAG",uri1.toString());
                // Screens that read this entry afterwards get the filtered copy instead of the
                // picture first chosen.
                MyApplication.mDataList.get(currentPosition).sourcePath = file.getPath(); // 保存的图片替换原图
                Log.i("TAG", MyApplication.mDataList.get(currentPosition).sourcePath);
                dialog.dismiss();
                Intent intent6 = new Intent(ActivityGallery.this, ImageZoomActivity.class);
                intent6.putExtra("current_img_position", currentPosition);
                // finish() removes this editor from the back stack, so Back from the zoom view
                // does not return here.
                startActivity(intent6);
                finish();
            }
        });
    }


    private void switchFilterTo(final GPUImageFilter filter) {
        // Installs the filter only when none is set yet, or when the new one is non-null and of a
        // different class. With a sepia filter active, choosing sepia again keeps the current
        // filter and its adjuster, while choosing grayscale replaces both.
        if (mFilter == null
                || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            mGPUImageView.setFilter(mFilter);
            Log.i("TAG", mFilter.toString());
            // Each new filter gets a fresh adjuster, and the seek bar is shown only when that
            // filter has a parameter it can adjust.
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
            findViewById(R.id.seekBar).setVisibility(
                    mFilterAdjuster.canAdjust() ? View.VISIBLE : View.GONE);
        }
    }



    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // The adjuster stays null until a filter is first chosen, so moving the slider before then
        // only re-renders.
        if (mFilterAdjuster != null) {
            mFilterAdjuster.adjust(progress);
        }
        mGPUImageView.requestRender();
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
    }

    private void handleImage(final Uri selectedImage) {
        mGPUImageView.setImage(selectedImage);
        Log.i("TAG", String.valueOf(selectedImage));
    }
}
