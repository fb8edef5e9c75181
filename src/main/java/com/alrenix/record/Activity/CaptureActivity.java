/*
 * Opens the back camera when the preview surface is created and passes every preview frame to one
 * QR code reader. On the first frame that decodes, it closes the camera and returns the text to
 * the caller. closeCamera is the single teardown path, shared by a failed open, surface
 * destruction, pausing and a successful scan; its null check lets it be called repeatedly.
 */
package com.alrenix.record.Activity;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alrenix.record.R;
import com.alrenix.record.utils.ToastUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫一扫：相机预览的每一帧交给 zxing 识别二维码，识别出来后把内容放在 "code" 里返回
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private SurfaceView mSurfaceView;
	private Camera camera;
	// 预览尺寸，打开相机时取一次，每一帧都用它
	private Camera.Size previewSize;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void setContentView() {
		setContentView(R.layout.layout_capture);
	}

	@Override
	protected void initUI() {
		setTitleText("扫一扫");
		setTitleLeftText("返回", R.drawable.icon_titleback);
		mSurfaceView = getID(R.id.capture_preview);
	}

	@Override
	protected void initData() {
		mSurfaceView.getHolder().addCallback(this);
	}

	@Override
	protected void initEvent() {
	}

	@Override
	protected void startFunction() {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			// Read once here, so each frame's width and height come from this field rather than
			// from a parameters query per frame.
			previewSize = camera.getParameters().getPreviewSize();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			// Any failure lands here, including Camera.open() returning null when there is no back
			// camera; a partly opened camera is released before the screen closes.
			closeCamera();
			ToastUtil.showMessage("无法打开相机");
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// In the default NV21 preview format, the first width*height bytes are the luminance
		// plane. The whole frame is therefore used, with no crop and no mirroring; e.g. a 640x480
		// preview reads the first 307200 bytes.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
				0, 0, previewSize.width, previewSize.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// Closing first stops further frames from arriving and producing a second result.
			closeCamera();
			Intent intent = new Intent();
			intent.putExtra("code", result.getText());
			// MyDevicesActivity takes the code from result code 0
			setResult(0, intent);
			finish();
		} catch (ReaderException e) {
			// no code in this frame: wait for the next one
		} finally {
			// Runs after every frame, decoded or not, so the reader carries no state from one
			// frame to the next.
			reader.reset();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
