/*
 * Stand-in for GPUImage 1.x's GPUImageView (jp.co.cyberagent.android.gpuimage). Shows the image
 * as it is (no OpenGL here) and saves it as the library does: to the public Pictures folder,
 * under folderName/fileName, as JPEG, reporting the saved file on the main thread.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GPUImageView extends ImageView {

    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }

    private final GPUImage gpuImage = new GPUImage();

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }

    public void setImage(Uri uri) {
        Bitmap bitmap = null;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        gpuImage.setImage(bitmap);
        requestRender();
    }

    /**
     * The filter is ignored here, unlike GPUImage, which applies the filter it is given.
     */
    public void setFilter(GPUImageFilter filter) {
        requestRender();
    }

    public void requestRender() {
        setScaleType(gpuImage.getScaleType() == GPUImage.ScaleType.CENTER_CROP
                ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
        setImageBitmap(gpuImage.getBitmapWithFilterApplied());
    }

    /** Saves the image to Pictures/folderName/fileName. */
    public void saveToPictures(final String folderName, final String fileName,
                               final OnPictureSavedListener listener) {
        final Bitmap bitmap = gpuImage.getBitmapWithFilterApplied();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                final File file = new File(path, folderName + "/" + fileName);
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // No media scan runs: the listener gets a file Uri, where GPUImage scans the saved
                // file and reports the scanner's Uri.
                if (listener != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onPictureSaved(Uri.fromFile(file));
                        }
                    });
                }
            }
        }).start();
    }
}
