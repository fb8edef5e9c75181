/*
 * Checks the about screen's two rows: each opens its page, whose content text must equal the page
 * text held in the harness's API store.
 */
package com.alrenix.record.Activity;

import static com.alrenix.record.Activity.Shop.next;
import static com.alrenix.record.Activity.Shop.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.alrenix.record.R;
import com.alrenix.record.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /** Opens the row's page as the about screen does, and waits for the server's text. */
    private TextView openFromAbout(int row, Class<? extends Activity> expected) {
        Harness.api();
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("关于车无忌", text(about, R.id.app_title));
        about.findViewById(row).performClick();
        final TextView content = (TextView) next(about, expected).findViewById(R.id.content_tv);
        // The page text arrives asynchronously, so the test polls until the view is non-empty
        // instead of reading it at once.
        Harness.waitFor(() -> content.getText().length() > 0);
        return content;
    }

    @Test
    public void protocolRowShowsTheHarnessProtocol() {
        TextView content = openFromAbout(R.id.protocol_tv, ProtocolActivity.class);
        // Compares against the store's pages.protocol.content, so the text must arrive unchanged.
        assertEquals(Harness.api().store.data.getJSONObject("pages").getJSONObject("protocol").getString("content"),
                content.getText().toString());
    }

    @Test
    public void manageRowShowsTheHarnessRules() {
        TextView content = openFromAbout(R.id.manage_tv, ManageActivity.class);
        // Compares against pages.manage.content in the same store.
        assertEquals(Harness.api().store.data.getJSONObject("pages").getJSONObject("manage").getString("content"),
                content.getText().toString());
    }
}
