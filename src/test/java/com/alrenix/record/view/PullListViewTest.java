package com.alrenix.record.view;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.alrenix.record.view.pulllistview.PullListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PullListViewTest {

    private final int[] refreshes = new int[1];
    private final int[] loads = new int[1];

    private PullListView list() {
        PullListView list = new PullListView(RuntimeEnvironment.getApplication(), null);
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        return list;
    }

    private void listen(PullListView list) {
        list.setPullListener(new PullListView.PullListViewListener() {
            @Override
            public void onPullRefresh() {
                refreshes[0]++;
            }

            @Override
            public void onPullLoadMore() {
                loads[0]++;
            }
        });
    }

    @Test
    public void theHeaderTakesTheFirstRowSoScreensReadPositionMinusOne() {
        PullListView list = list();
        assertEquals("a", list.getItemAtPosition(1));
        assertEquals(5, list.getCount());
    }

    private static void drag(PullListView list, int action, float y) {
        list.onTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    @Test
    public void pullingDownFarEnoughRefreshesAndAShortPullDoesNot() {
        PullListView list = list();
        listen(list);
        drag(list, MotionEvent.ACTION_DOWN, 0);
        drag(list, MotionEvent.ACTION_UP, 50);
        assertEquals(0, refreshes[0]);
        drag(list, MotionEvent.ACTION_DOWN, 0);
        drag(list, MotionEvent.ACTION_MOVE, 200);
        drag(list, MotionEvent.ACTION_UP, 200);
        assertEquals(1, refreshes[0]);
    }

    @Test
    public void startOnRefreshCallsTheListenerAndCopesWithNone() {
        PullListView list = list();
        list.startOnRefresh();
        listen(list);
        list.onRefreshFinish();
        list.startOnRefresh();
        assertEquals(1, refreshes[0]);
    }

    @Test
    public void loadMoreOnlyWhenEnabledAndOnceUntilFinished() {
        PullListView list = list();
        listen(list);
        list.onClick(null);
        assertEquals(0, loads[0]);
        list.setPullLoadEnable(true);
        list.onClick(null);
        list.onClick(null);
        assertEquals(1, loads[0]);
        list.onLoadFinish();
        list.onClick(null);
        assertEquals(2, loads[0]);
    }
}
