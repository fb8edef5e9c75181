/*
 * Filter editor for a single image file whose path arrives in the source extra. initUI sizes the
 * GPUImageView to a 16:9 box as wide as the screen, loads the file and fixes the output path as
 * Pictures/TempPhotos/ plus the source's name. Picking a filter from GPUImageFilterTools' dialog
 * installs it with an adjuster that the seek bar drives. The title's right button saves the
 * filtered image, sets MyApplication.EditImageFlag, passes the saved path to SharePhotoActivity as
 * its source extra and closes this screen.
 */
package com.alrenix.record.image;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.alrenix.record.Activity.BaseActivity;
import com.alrenix.record.Activity.SharePhotoActivity;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ActivitydownloadGallery extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, GPUImageView.OnPictureSavedListener {

    private static final int REQUEST_PICK_IMAGE = 1;

    private GPUImageView mGPUImageView;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    private GPUImageFilter mFilter;
    public File storagePath;
    private File file;
    public File saveFile;
    private String imagefile;
    private int currentPosition;
    private Uri uri;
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
        mGPUImageView = (GPUImageView) findViewById(R.id.gpuimage);
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // The cast requires the view's parent in activity_gallery to be a FrameLayout; otherwise
        // it throws ClassCastException.
        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) mGPUImageView.getLayoutParams();
        // Integer arithmetic gives the 16:9 height: a 1080-pixel-wide display yields 1080*9/16 =
        // 607, with the fraction dropped.
        linearParams.height = width*9/16;
        mGPUImageView.setLayoutParams(linearParams);
        ((SeekBar) findViewById(R.id.seekBar)).setOnSeekBarChangeListener(this);
        findViewById(R.id.button_choose_filter).setOnClickListener(this);
        // Throws if the intent has no extras. A missing key gives null, and new File rejects null.
        imagefile = this.getIntent().getExtras().getString("source");
        mGPUImageView.setImage(Uri.fromFile(new File(imagefile)));
        // GPUImage 的 saveToPictures 写到 Pictures 下的这个文件夹
        storagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TempPhotos");
        if (!storagePath.exists()) {
            storagePath.mkdirs();
        }
        // The output keeps the source's file name, so a source named b.jpg is saved as
        // Pictures/TempPhotos/b.jpg and replaces any earlier edit with that name.
        file = new File(storagePath, new File(imagefile).getName());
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
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.button_choose_filter:
                GPUImageFilterTools.showDialog(ActivitydownloadGallery.this, new GPUImageFilterTools.OnGpuImageFilterChosenListener() {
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
    public void onPictureSaved(final Uri uri1) {
    }

    private void saveImage() {
        Log.i("TAG", file.toString());
        dialog.show();
        // GPUImage writes into the public Pictures folder under these folder and file names, which
        // is exactly the path held in file, so the path forwarded below matches what was written.
        mGPUImageView.saveToPictures(storagePath.getName(), file.getName(), new GPUImageView.OnPictureSavedListener() {
            @Override
            public void onPictureSaved(final Uri uri1) {
                // Stored on the shared MyApplication object before SharePhotoActivity starts; this
                // class only ever sets it to true.
                MyApplication.EditImageFlag = true;
                dialog.dismiss();
                Intent intent = new Intent(ActivitydownloadGallery.this, SharePhotoActivity.class);
                // Uses the same source key that this screen reads, with the saved copy's path as
                // the value.
                intent.putExtra("source", file.toString());
                startActivity(intent);
                finish();
            }
        });
    }

    private void switchFilterTo(final GPUImageFilter filter) {
        // Choosing the same filter class as the current one changes nothing and keeps its
        // adjuster. The first pick, or a filter of another class, replaces the filter and rebuilds
        // the adjuster.
        if (mFilter == null || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            mGPUImageView.setFilter(mFilter);
            Log.i("TAG", mFilter.toString());
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
            findViewById(R.id.seekBar).setVisibility(
                    mFilterAdjuster.canAdjust() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // No adjuster exists before the first filter pick, but the view re-renders either way.
        if (mFilterAdjuster != null)
            mFilterAdjuster.adjust(progress);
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
