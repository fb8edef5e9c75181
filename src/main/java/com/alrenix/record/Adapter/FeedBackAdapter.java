/*
 * Builds the rows of a feedback chat list from FeedbackMessageEntity items, choosing one of four
 * layouts by who sent the message (stat) and whether it is text or voice (type). Rows for one's
 * own voice messages play their audio on tap through a single MediaPlayer that all rows share. The
 * viewanim field remembers which row is animating, so a tap on another row first turns the old one
 * back to its static icon. Playback state therefore lives in the adapter, not in the rows.
 */
package com.alrenix.record.Adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alrenix.record.R;
import com.alrenix.record.entity.FeedbackMessageEntity;
import com.alrenix.record.view.CircleImageView;

import io.vov.vitamio.utils.Log;

import java.io.IOException;
import java.util.List;

public class FeedBackAdapter extends BaseAdapter{
	
	private List<FeedbackMessageEntity> list;
	private LayoutInflater inflater;
	private Context context;
	private AnimationDrawable drawable;
	/**
	 * Indicator view of the row whose voice was last tapped; null before the first tap. Each tap
	 * and each completion sets it to the adj_right icon.
	 */
	private View viewanim;
	/**
	 * One player shared by all rows, so starting one voice stops any other. Each tap swaps in a
	 * fresh instance.
	 */
	private MediaPlayer mediaPlayer=new MediaPlayer();

	public FeedBackAdapter(Context context,List<FeedbackMessageEntity> list) {
		this.list = list;
		inflater=LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list.
		return list == null ? 0 : list.size();
	}

	@Override
	public FeedbackMessageEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; each branch below inflates a fresh layout. If stat or type
		// matches none of the cases, the convertView passed in is returned as it is.
		final FeedbackMessageEntity entity = list.get(position);
		if ("0".equals(entity.getStat())) {//自己发的消息
			if ("0".equals(entity.getType())) {//文字消息
				convertView=inflater.inflate(R.layout.feed_back_mine_message, null);
				TextView message_tv=(TextView) convertView.findViewById(R.id.message_tv);
				CircleImageView user_headImage=(CircleImageView) convertView.findViewById(R.id.user_headImage);
				message_tv.setText(entity.getMessage());
				Glide.with(context).load(entity.getAttch()).into(user_headImage);
			}else if ("1".equals(entity.getType())) {//语音消息
				convertView=inflater.inflate(R.layout.feed_back_mine_recorder, null);
				TextView recorder_time=(TextView) convertView.findViewById(R.id.recorder_time);
				// The length string is parsed and rounded to whole seconds: "3.6" gives 4 and
				// shows as 4", and a null length shows as 0".
				recorder_time.setText(Math.round(Float.valueOf(entity.getRecord_time()==null?"0":entity.getRecord_time()))+"\"");
				CircleImageView user_headImage=(CircleImageView) convertView.findViewById(R.id.item_icon);
				Glide.with(context).load(entity.getAttch()).into(user_headImage);
				FrameLayout record=(FrameLayout) convertView.findViewById(R.id.recorder_length);
				record.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Turning the earlier row back to its static icon before taking the new
						// one keeps at most one row animating.
						if (viewanim != null) {
							viewanim.setBackgroundResource(R.drawable.adj_right);
							viewanim=null;
						}
						// v is the tapped FrameLayout, so the indicator is looked up inside this
						// row only.
						viewanim = v.findViewById(R.id.id_recorder_anim);
						viewanim.setBackgroundResource(R.drawable.play_yuyin);
						AnimationDrawable drawable=(AnimationDrawable) viewanim.getBackground();
						drawable.start();
						// A stopped MediaPlayer cannot take a new data source until it is reset,
						// so it is released and a fresh instance replaces it.
						if (mediaPlayer != null) {
							mediaPlayer.stop();
							mediaPlayer.release();
							mediaPlayer=new MediaPlayer();
						}
						Log.i("Test","录音文件:"+entity.getMessage());
						// For voice rows the message field holds the audio location, which is
						// parsed as a Uri.
						Uri uri=Uri.parse(entity.getMessage());
						try {
							mediaPlayer.setDataSource(context, uri);
							// prepare() is synchronous, so start() runs only after loading has
							// returned; a voice that cannot be loaded is not started, and its row
							// goes back to the static icon.
							mediaPlayer.prepare();
							mediaPlayer.start();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
							viewanim.setBackgroundResource(R.drawable.adj_right);
						} catch (SecurityException e) {
							e.printStackTrace();
							viewanim.setBackgroundResource(R.drawable.adj_right);
						} catch (IllegalStateException e) {
							e.printStackTrace();
							viewanim.setBackgroundResource(R.drawable.adj_right);
						} catch (IOException e) {
							e.printStackTrace();
							viewanim.setBackgroundResource(R.drawable.adj_right);
						}
						// The listener is attached to the player created for this tap, after
						// start. When playback ends it resets whatever row viewanim points at, and
						// both branches set the same icon.
						mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        
							@Override
							public void onCompletion(MediaPlayer mp) {
								if ("1".equals(entity.getStat())) {
									viewanim.setBackgroundResource(R.drawable.adj_right);
									
								}else {
									viewanim.setBackgroundResource(R.drawable.adj_right);
								}
							}
						});
					}
				});
			}
		}else if ("1".equals(entity.getStat())) {//别人发的消息
			if ("0".equals(entity.getType())) {//文字消息
				convertView=inflater.inflate(R.layout.feed_back_other_message, null);
				TextView message_tv=(TextView) convertView.findViewById(R.id.message_tv);
				CircleImageView user_headImage=(CircleImageView) convertView.findViewById(R.id.user_headImage);
				message_tv.setText(entity.getMessage());
				Glide.with(context).load(entity.getAttch()).into(user_headImage);
			}else if ("1".equals(entity.getType())) {//语音消息
				// Voice rows from the other side get no click listener, so they show only the
				// length and the avatar.
				convertView=inflater.inflate(R.layout.feed_back_other_recorder, null);
				TextView recorder_time=(TextView) convertView.findViewById(R.id.recorder_time);
				recorder_time.setText(Math.round(Float.valueOf(entity.getRecord_time()==null?"0":entity.getRecord_time()))+"\"");
				CircleImageView user_headImage=(CircleImageView) convertView.findViewById(R.id.item_icon);
				Glide.with(context).load(entity.getAttch()).into(user_headImage);
			}
		}
		return convertView;
	}

	

}
