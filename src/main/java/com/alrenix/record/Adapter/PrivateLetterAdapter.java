/*
 * Shows private message threads, one PrivateLetterBean per row, with the avatar loaded through the
 * shared ImageLoader instance, plus user name, last message and update time. Rows reuse inflated
 * views through a holder kept in the view tag. addMoreMainItem appends another batch to the same
 * backing list.
 */
package com.alrenix.record.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrenix.record.R;
import com.alrenix.record.entity.PrivateLetterBean;

import java.util.List;

public class PrivateLetterAdapter extends BaseAdapter {
    private Context context;
    private List<PrivateLetterBean> letterBeanList;
    public PrivateLetterAdapter(List<PrivateLetterBean> list,Context context){
        this.context=context;
        this.letterBeanList=list;
    }
    @Override
    public int getCount() {

        // There is no null check here, so the list passed to the constructor must be non-null.
        return letterBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return letterBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.private_letter_list_item, null);
            holderView = new HolderView(convertView);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        PrivateLetterBean letterBean=letterBeanList.get(position);
        // displayImage is called on every bind, so a recycled row's image view is pointed at this
        // row's avatar.
        ImageLoader.getInstance().displayImage(letterBean.getAvatar_file(),holderView.mImgHead);
        holderView.mTvName.setText(letterBean.getUser_name());
        holderView.mTvContent.setText(letterBean.getLast_message());
        holderView.mTvTime.setText(letterBean.getUpdate_time());
        return convertView;
    }
    /**
     * Adds into the list given at construction, so that list must support add. No
     * notifyDataSetChanged is called here, so callers refresh the view themselves.
     */
    public void addMoreMainItem(List<PrivateLetterBean> letters) {
        for(PrivateLetterBean letterBean:letters){
            letterBeanList.add(letterBean);
        }

    }
    /**
     * Holds a row's child views, looked up once when the row is inflated.
     */
    class HolderView {
        public ImageView mImgHead;
        public TextView mTvName;
        public TextView mTvContent;
        public TextView mTvTime;

        public HolderView(View v) {
            mImgHead = (ImageView) v.findViewById(R.id.user_headImage);
            mTvName = (TextView) v.findViewById(R.id.user_name_tv);
            mTvContent = (TextView) v.findViewById(R.id.content_tv);
            mTvTime = (TextView) v.findViewById(R.id.time_ago_tv);
        }
    }
}
