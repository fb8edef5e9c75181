/*
 * A paged, pull-to-refresh list of the current user's followers. getFans posts the page number,
 * the session id and type "fans". Page 1 replaces the list and later pages are added to it.
 * Load-more is switched on only when a reply holds at least ten entries, and a hint is shown when
 * the list is empty. The page counter is shared by refresh, load-more, startFunction and the
 * adapter's handler, which resets it to 1. A failed load-more moves the counter back. Tapping a
 * row opens that follower's homepage.
 */
package com.alrenix.record.Activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.Adapter.FocuslistAdapter;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.Follows;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.pulllistview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FansListActivity extends BaseActivity implements PullListView.PullListViewListener {
    private PullListView focus_list_layout;
    private FocuslistAdapter focuslistAdapter;
    private List<Follows.Followsbean> follows;
    private TextView null_tv;
    /**
     * This is the page the next getFans call asks for. Load-more raises it before the request, and
     * a failure lowers it again.
     */
    private int page = 1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.focus_layout);
    }

    @Override
    protected void initUI() {
        setTitleText("我的粉丝");
        setTitleLeftText("返回", R.drawable.icon_titleback);
        focus_list_layout = getID(R.id.focus_list_layout);
        null_tv = getID(R.id.null_tv);
        null_tv.setText("你还没有粉丝");
    }

    @Override
    protected void initData() {
        follows = new ArrayList<>();
        // The adapter is given the handler so that it can send code 200 to ask for a full reload.
        focuslistAdapter = new FocuslistAdapter(follows, this,handler);
        focus_list_layout.setAdapter(focuslistAdapter);
    }

    @Override
    protected void initEvent() {
        focus_list_layout.startOnRefresh();
        // Load-more stays off until a reply shows that there may be a further page. Only
        // pull-to-refresh is available at first.
        focus_list_layout.setPullLoadEnable(false);
        focus_list_layout.setPullRefreshEnable(true);
        focus_list_layout.setPullListener(this);
        focus_list_layout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap opens that follower's homepage, keyed by "id" as PersonalHomepageActivity reads it.
                Follows.Followsbean followsbean = (Follows.Followsbean) parent.getItemAtPosition(position);
                Intent intent = new Intent(FansListActivity.this, PersonalHomepageActivity.class);
                intent.putExtra("id",followsbean.getUid());
                startActivity(intent);
            }
        });

    }
    // 适配器发来 200 时重新加载第一页
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case 200:
                        follows.clear();
                        page = 1;
                        getFans();
                        break;

                }
            }
        }
    };

    @Override
    protected void startFunction() {
        // Any refresh or load indicator that is still running is stopped before the first page is
        // fetched from scratch.
        focus_list_layout.onLoadFinish();
        focus_list_layout.onRefreshFinish();
        follows.clear();
        page = 1;
        getFans();

    }

    @Override //下拉刷新
    public void onPullRefresh() {
        // The list is not cleared here. Old rows stay visible until the page-1 reply clears and
        // refills them.
        page = 1;
        getFans();
    }

    @Override //上提加载
    public void onPullLoadMore() {
        // For example, at page 2 a pull asks for page 3. If that request fails, the counter goes
        // back to 2, so the next pull asks for page 3 again.
        page++;
        getFans();
    }

    private void getFans() {
        RequestParams params = createParams();
        params.put("page", page);
        params.put("session_id", MyApplication.getInstance().getSharedPreferences("session_id", null));
        params.put("type", "fans");
        MyHttpClient.post("app_get_follow_users_list/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The base class's dialog is shown at start and dismissed in onFinish, which
                // covers both success and failure.
                dialog.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtil.showMessage("请求失败!");
                // The failed page is asked for again by the next load-more.
                if (page > 1) {
                    page--;
                }
                focus_list_layout.onLoadFinish();
                focus_list_layout.onRefreshFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Follows follow = null;
                String response = new String(responseBody);
                try {
                    // A parse error is swallowed and leaves follow null, so a malformed body is
                    // handled the same way as empty data.
                    follow = JSON.parseObject(response, Follows.class);
                } catch (Exception e) {
                }
                if (follow != null && follow.getData() != null) {
                    if (page == 1) {
                        follows.clear();
                    }
                    follows.addAll(follow.getData());
                    focuslistAdapter.notifyDataSetChanged();
                    // Ten entries is taken as a full page. For example, 10 entries turn load-more
                    // on, while 7 entries mark this as the last page and turn it off.
                    if (follow.getData().size()<10) {
                        focus_list_layout.setPullLoadEnable(false);
                    } else {
                        focus_list_layout.setPullLoadEnable(true);
                    }
                } else {
                    ToastUtil.showMessage("暂无数据!");
                }
                // The hint depends on the whole list, not on this reply. A failed parse after
                // earlier rows keeps the hint hidden.
                if (follows!=null&&follows.size()>0){
                    null_tv.setVisibility(View.GONE);
                }else {
                    null_tv.setVisibility(View.VISIBLE);
                }
                // Both indicators are stopped on every success, whichever kind of pull started the
                // request.
                focus_list_layout.onLoadFinish();
                focus_list_layout.onRefreshFinish();
            }
        });
    }
}
