/*
 * A form that either creates a new address or updates an existing one, depending on the "isEdit"
 * intent extra. The extras are read before the layout is inflated, and in edit mode they pre-fill
 * the three fields. The save button sends the user to one of two paths. Both paths check the
 * trimmed name, phone and address in that order, stop with a toast at the first empty one, and
 * then post the values on top of the base class's createParams. A reply whose code is 200 sets
 * RESULT_OK and closes the page. Any other reply keeps the form open.
 */
package com.alrenix.record.Activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.R;
import com.alrenix.record.entity.BaseEntity;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;

import org.apache.http.Header;

public class EditAddressActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtName;
    private EditText mEtTell;
    private TextView mTvSave;
    private EditText mEtAddress;

    /**
     * These hold the values passed in by the caller. They are only used to pre-fill the form; what
     * gets saved is always read back from the text fields.
     */
    private boolean isEdit;
    private String address_id;
    private String name;
    private String tell;
    private String address;

    @Override
    protected void setContentView() {
        Intent intent = getIntent();
        // A missing "isEdit" extra defaults to false, which means add mode. Missing string extras
        // come back as null.
        isEdit = intent.getBooleanExtra("isEdit", false);
        address_id = intent.getStringExtra("address_id");
        name = intent.getStringExtra("name");
        tell = intent.getStringExtra("tell");
        address = intent.getStringExtra("address");

        setContentView(R.layout.layout_editaddress);
        mEtName = getID(R.id.et_receiver);
        mEtTell = getID(R.id.et_tel);
        mEtAddress = getID(R.id.et_address);
        mTvSave = getID(R.id.save);
    }

    @Override
    protected void initUI() {
        setTitleLeftText("返回", R.drawable.icon_titleback);
        // The title follows the mode chosen in setContentView, so isEdit must already be set at
        // this point.
        if (isEdit) {
            setTitleText("编辑地址");
        } else
            setTitleText("新增地址");
        showTitleBack();
    }

    @Override
    protected void initData() {
        // In add mode the fields start empty and the extras are ignored.
        if (isEdit) {
            mEtName.setText(name);
            mEtTell.setText(tell);
            mEtAddress.setText(address);
        }
    }

    @Override
    protected void initEvent() {
        mTvSave.setOnClickListener(this);
    }

    @Override
    protected void startFunction() {

    }

    @Override
    public void onClick(View v) {
        // Only clicks on the save view are handled. Any other view passed to this listener is
        // ignored.
        if (v == mTvSave) {
            if (isEdit) {//编辑模式
                editAddress(address_id);
            } else {//新增模式
                doSubmitAddress();
            }
        }
    }

    private void doSubmitAddress() {
        // These locals hide the fields of the same name, so the request carries what is currently
        // typed, not the extras.
        String name = mEtName.getText().toString().trim();
        if (name.isEmpty()) {
            ToastUtil.showMessage("请输入姓名！");
            return;
        }
        String tell = mEtTell.getText().toString().trim();
        if (tell.isEmpty()) {
            ToastUtil.showMessage("请输入电话！");
            return;
        }
        String address = mEtAddress.getText().toString().trim();
        if (address.isEmpty()) {
            ToastUtil.showMessage("请输入地址！");
            return;
        }
        // The address, phone and name are added on top of whatever createParams already contains.
        RequestParams params = createParams();
        params.put("detailed", address);
        params.put("phone", tell);
        params.put("user_name", name);
        MyHttpClient.post("app_add_user_address/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // As on the edit path, only code 200 shows the server message and closes the page;
                // any other code or a null parse result leaves the user on the form.
                if (responseBody != null) {
                    BaseEntity baseEntity = JSON.parseObject(new String(responseBody), BaseEntity.class);
                    if (baseEntity != null && baseEntity.code == 200) {
                        ToastUtil.showMessage(baseEntity.getMessage());
                        setResult(Activity.RESULT_OK);//通知地址管理页面重新加载
                        getActivity().finish();
                    } else
                        ToastUtil.showMessage("操作失败!");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtil.showMessage("操作失败!");
            }
        });
    }

    /**
     * The parameter hides the field of the same name, but onClick passes that field in, so both
     * refer to the id received from the intent.
     */
    private void editAddress(String address_id) {
        String name = mEtName.getText().toString().trim();
        if (name.isEmpty()) {
            ToastUtil.showMessage("请输入姓名！");
            return;
        }
        String tell = mEtTell.getText().toString().trim();
        if (tell.isEmpty()) {
            ToastUtil.showMessage("请输入电话！");
            return;
        }
        String address = mEtAddress.getText().toString().trim();
        if (address.isEmpty()) {
            ToastUtil.showMessage("请输入地址！");
            return;
        }
        RequestParams params = createParams();
        // The id tells the server which stored address to overwrite. In add mode the server is
        // given no id.
        params.put("address_id", address_id);
        params.put("detailed", address);
        params.put("phone", tell);
        params.put("user_name", name);
        MyHttpClient.post("app_update_user_address/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Unlike the add path, a null body here also shows the save-failed toast. On
                // success the page closes without showing the server's message.
                if (responseBody != null) {
                    BaseEntity baseEntity = JSON.parseObject(new String(responseBody), BaseEntity.class);
                    if (baseEntity != null && baseEntity.code == 200) {
                        setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    } else
                        ToastUtil.showMessage("保存失败！");
                } else
                    ToastUtil.showMessage("保存失败！");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtil.showMessage("保存失败！");
            }
        });
    }
}
