package com.lidroid.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alrenix.record.R;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The injection rules that the screens rest on (HomeActivity, RegisterActivity, AboutActivity, FragmentMy). */
@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    @ContentView(R.layout.about_layout)
    public static class Screen extends Activity {
        @ViewInject(R.id.app_title)
        TextView title;
        @ViewInject(R.id.content_tv)
        TextView notInLayout;
        @ResInject(id = R.color.title_bg, type = ResType.Color)
        int titleColor;
        View clicked;

        @OnClick({R.id.protocol_tv, R.id.manage_tv})
        private void onClick(View v) {
            clicked = v;
        }
    }

    @Test
    public void contentViewFieldsResourcesAndClicksAreInjected() {
        Screen screen = Robolectric.buildActivity(Screen.class).create().get();
        ViewUtils.inject(screen);
        assertSame(screen.findViewById(R.id.app_title), screen.title);
        assertNull(screen.notInLayout);
        assertEquals(screen.getResources().getColor(R.color.title_bg), screen.titleColor);
        screen.findViewById(R.id.manage_tv).performClick();
        assertSame(screen.findViewById(R.id.manage_tv), screen.clicked);
    }

    @Test
    public void injectingIntoAViewTreeFindsItsViews() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.about_layout, null);
        Screen holder = new Screen();
        ViewUtils.inject(holder, root);
        assertSame(root.findViewById(R.id.app_title), holder.title);
        root.findViewById(R.id.protocol_tv).performClick();
        assertSame(root.findViewById(R.id.protocol_tv), holder.clicked);
    }
}
