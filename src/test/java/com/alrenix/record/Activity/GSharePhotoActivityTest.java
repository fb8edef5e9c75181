/*
 * Tests the photo sharing screen, opened on a photo whose name falls on the signed-in user's
 * track. Pictures are added through the grid's "add" cell in one of two ways. By camera, the test
 * writes the requested output file itself and hands back RESULT_OK. By album, the chooser screens
 * are launched one after another from their started intents. The picture list lives in the static
 * MyApplication.mDataList, which is cleared before each test. Published records are read from the
 * server store.
 */
package com.alrenix.record.Activity;

import static com.alrenix.record.Activity.Shop.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alrenix.record.Harness;
import com.alrenix.record.MyApplication;
import com.alrenix.record.PhotoFiles;
import com.alrenix.record.R;
import com.alrenix.record.chooseImage.ImageBucketChooseActivity;
import com.alrenix.record.chooseImage.ImageChooseActivity;
import com.alrenix.record.chooseImage.ImageZoomActivity;
import com.alrenix.record.chooseImage.ImageZoomShowActivity;
import com.alrenix.record.image.ActivityGallery;
import com.alrenix.record.server.Store;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GSharePhotoActivityTest {

    /**
     * Gives each test a fresh directory for its photo and pictures, deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Store.User user;
    private ActivityController<GSharePhotoActivity> controller;
    private GSharePhotoActivity screen;

    @Before
    public void signIn() {
        user = Harness.signIn("photo");
        // mDataList is static, and the grid's cell count follows its size, so pictures left from
        // an earlier test would still count.
        MyApplication.mDataList.clear();
    }

    @After
    public void unpublish() {
        PhotoFiles.unpublish(user);
    }

    /** The share screen as the downloaded photo's "upload" button opens it, showing the photo taken at the moment. */
    private GSharePhotoActivity open(File photo) {
        Intent intent = new Intent(MyApplication.getInstance(), GSharePhotoActivity.class);
        intent.putExtra("source", photo.getPath());
        controller = Robolectric.buildActivity(GSharePhotoActivity.class, intent).setup();
        screen = controller.get();
        return screen;
    }

    private GridView grid() {
        return (GridView) screen.findViewById(R.id.gridview);
    }

    /** Taps the grid's "add" cell and one entry of the chooser. */
    private Intent add(String entry) {
        GridView grid = grid();
        // While there is room, the add cell is the last one, at count - 1; with two pictures the
        // grid has 3 cells and it sits at position 2.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        PhotoFiles.tap(ShadowDialog.getLatestDialog(), entry);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Adds a picture through the camera entry: the camera writes where it was told, and the screen comes back. */
    private void takePicture() {
        Intent camera = add("拍照");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // EXTRA_OUTPUT names the file the screen expects the camera to fill; writing a JPEG there
        // makes the result look like a real capture.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        PhotoFiles.jpeg(new File(output.getPath()));
        // Pausing before the result and resuming after it matches a return from another activity,
        // so the screen's resume code runs with the new picture.
        controller.pause();
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        controller.resume();
    }

    @Test
    public void publishesThePhotoWithTextPlaceAndPicturesThenShares() {
        open(PhotoFiles.takenAt(folder.getRoot(), PhotoFiles.ON_TRACK));
        final TextView place = (TextView) screen.findViewById(R.id.textLocation);
        Harness.waitFor(() -> "武汉市".equals(place.getText().toString()));
        takePicture();
        takePicture();
        assertEquals(3, grid().getAdapter().getCount());

        ((EditText) screen.findViewById(R.id.content)).setText("江汉路口");
        screen.findViewById(R.id.weixin).performClick();
        ((CheckBox) screen.findViewById(R.id.weixin)).setChecked(true);
        // ShareAction.SHARED is a static list, so its size is noted first and only entries added
        // after it are checked.
        int shared = ShareAction.SHARED.size();
        PhotoFiles.waitForKey(screen);
        screen.findViewById(R.id.sendTv).performClick();
        Harness.waitFor(() -> screen.isFinishing());

        // The newest record is the last one in the store.
        Store.Record record = Harness.api().store.records.get(Harness.api().store.records.size() - 1);
        assertEquals(user.uid, record.uid);
        assertTrue(record.isImage);
        assertEquals("江汉路口", record.content);
        assertEquals("湖北省武汉市江汉区中山大道", record.address());
        // the photo, then both pictures, all in before the screen closed
        assertEquals(3, record.images.size());
        ShareAction share = ShareAction.SHARED.get(shared);
        assertEquals(SHARE_MEDIA.WEIXIN, share.platform);
        // The shared link is the API origin, then /page/share/, then the new record's id.
        assertEquals(Harness.api().origin + "/page/share/" + record.id, share.targetUrl);
        assertEquals(shared + 1, ShareAction.SHARED.size());
        assertTrue(ShadowToast.showedToast(" 分享失败啦"));
    }

    @Test
    public void refusesAnEmptyTextAndABadlyNamedPhoto() {
        open(PhotoFiles.takenAt(folder.getRoot(), PhotoFiles.ON_TRACK));
        // The record count is noted to show that an empty text publishes nothing.
        int records = Harness.api().store.records.size();
        screen.findViewById(R.id.sendTv).performClick();
        assertEquals("分享内容不能为空哦……", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(records, Harness.api().store.records.size());

        // Opening again replaces the controller and screen with one for a photo whose name lacks
        // the expected form; the screen refuses it by finishing.
        open(PhotoFiles.jpeg(new File(folder.getRoot(), "IMG0001.jpg")));
        assertTrue(ShadowToast.showedToast("图片名格式不正确"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void picksPicturesFromAnAlbumWithAPreview() {
        File[] pictures = {PhotoFiles.jpeg(folder.getRoot().toPath().resolve("a.jpg").toFile()),
                PhotoFiles.jpeg(folder.getRoot().toPath().resolve("b.jpg").toFile())};
        PhotoFiles.album(pictures);
        open(PhotoFiles.takenAt(folder.getRoot(), PhotoFiles.ON_TRACK));
        Intent toBuckets = add("相册");
        // can_add_image_size is 3 minus the pictures already held: 3 here with none, and 2 in the
        // next test after one camera picture.
        assertEquals(3, toBuckets.getIntExtra("can_add_image_size", 0));
        ImageBucketChooseActivity buckets = Harness.launch(toBuckets);
        ListView albums = (ListView) buckets.findViewById(R.id.listview);
        // Both pictures are in one folder, so the album list has a single entry.
        assertEquals(1, albums.getAdapter().getCount());
        albums.performItemClick(null, 0, 0);

        ImageChooseActivity choose = next(buckets, ImageChooseActivity.class);
        GridView album = (GridView) choose.findViewById(R.id.gridview);
        album.performItemClick(null, 0, 0);
        album.performItemClick(null, 1, 0);
        TextView finish = (TextView) choose.findViewById(R.id.finish_text);
        assertEquals("完成(2/3)", finish.getText().toString());

        // the preview: drop the first, hand the rest back
        choose.findViewById(R.id.show).performClick();
        // Peeking reads the preview's intent without removing it, because that intent is needed to
        // deliver the preview's result back to the chooser.
        Intent toPreview = shadowOf(choose).peekNextStartedActivityForResult().intent;
        ImageZoomShowActivity preview = next(choose, ImageZoomShowActivity.class);
        assertEquals("1/2", ((TextView) preview.findViewById(R.id.app_title)).getText().toString());
        // button_select drops the picture shown, the first of two. The result carries the
        // remaining one back, and the label falls from 2/3 to 1/3.
        preview.findViewById(R.id.button_select).performClick();
        preview.findViewById(R.id.button_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        shadowOf(choose).receiveResult(toPreview, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        assertEquals("完成(1/3)", finish.getText().toString());

        // The share screen is paused while the chooser finishes and resumed afterwards, as on
        // returning to it, so its grid reflects the new list.
        controller.pause();
        choose.findViewById(R.id.finish_btn).performClick();
        assertTrue(choose.isFinishing());
        // Finishing the chooser also finishes the album screen behind it.
        assertTrue(buckets.isFinishing());
        controller.resume();
        assertEquals(1, MyApplication.mDataList.size());
        // the picture, and the "add" cell
        assertEquals(2, grid().getAdapter().getCount());
    }

    @Test
    public void takesThreePicturesAtMost() {
        File[] pictures = new File[4];
        for (int i = 0; i < pictures.length; i++) {
            pictures[i] = PhotoFiles.jpeg(new File(folder.getRoot(), "p" + i + ".jpg"));
        }
        PhotoFiles.album(pictures);
        open(PhotoFiles.takenAt(folder.getRoot(), PhotoFiles.ON_TRACK));
        takePicture();
        Intent toBuckets = add("相册");
        assertEquals(2, toBuckets.getIntExtra("can_add_image_size", 0));
        ImageBucketChooseActivity buckets = Harness.launch(toBuckets);
        ((ListView) buckets.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        ImageChooseActivity choose = next(buckets, ImageChooseActivity.class);
        GridView album = (GridView) choose.findViewById(R.id.gridview);
        // Three taps against a limit of 2: the third is refused with a toast, and the label stays
        // at 2/2.
        for (int i = 0; i < 3; i++) {
            album.performItemClick(null, i, 0);
        }
        assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(2/2)", ((TextView) choose.findViewById(R.id.finish_text)).getText().toString());

        controller.pause();
        choose.findViewById(R.id.finish_btn).performClick();
        controller.resume();
        // One camera picture and two album pictures fill all three places, so the grid drops the
        // add cell.
        assertEquals(3, MyApplication.mDataList.size());
        // three pictures and no "add" cell
        assertEquals(3, grid().getAdapter().getCount());
    }

    @Test
    public void previewsRemovesAndFiltersAPicture() {
        open(PhotoFiles.takenAt(folder.getRoot(), PhotoFiles.ON_TRACK));
        takePicture();
        takePicture();
        controller.pause();
        // Position 1 is the second picture, so the zoom view opens at 2/2.
        grid().performItemClick(null, 1, 0);
        ImageZoomActivity zoom = next(screen, ImageZoomActivity.class);
        TextView title = (TextView) zoom.findViewById(R.id.app_title);
        assertEquals("2/2", title.getText().toString());
        String kept = MyApplication.mDataList.get(0).sourcePath;
        // Removing the shown picture leaves only the first, whose path was noted as kept, and the
        // title renumbers to 1/1.
        zoom.findViewById(R.id.button_select).performClick();
        assertEquals(1, MyApplication.mDataList.size());
        assertEquals("1/1", title.getText().toString());

        zoom.findViewById(R.id.button_ok).performClick();
        assertTrue(zoom.isFinishing());
        final ActivityGallery gallery = next(zoom, ActivityGallery.class);
        gallery.findViewById(R.id.button_choose_filter).performClick();
        // Choosing item 1 of the filter dialog shows the seek bar, whose progress is set to 80
        // before saving.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        SeekBar seekBar = (SeekBar) gallery.findViewById(R.id.seekBar);
        assertTrue(seekBar.isShown());
        seekBar.setProgress(80);
        gallery.findViewById(R.id.app_title_right).performClick();
        Harness.waitFor(() -> gallery.isFinishing());

        // the saved picture is the one the list now holds
        File saved = new File(MyApplication.mDataList.get(0).sourcePath);
        assertTrue(saved.isFile());
        // The filtered picture is saved under the same file name as the one it replaces, and the
        // list now points at the saved file.
        assertEquals(new File(kept).getName(), saved.getName());
        Intent back = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ImageZoomActivity.class.getName(), back.getComponent().getClassName());
        // The gallery reopens the zoom view at position 0, the only picture left.
        assertEquals(0, back.getIntExtra("current_img_position", -1));
        controller.resume();
        // One picture plus the add cell.
        assertEquals(2, grid().getAdapter().getCount());
    }
}
