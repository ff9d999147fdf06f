/*
 * List adapter over a caller-supplied list of SystemMessageVo. Each row is inflated once from
 * sysinfo_item, its three TextViews are cached in a ViewHolder stored as the view tag, and
 * recycled rows are refilled with the message's type, time and content. Because only the reference
 * to the list is kept, changes to it appear in the list view after notifyDataSetChanged.
 */
package com.valrabex.carmonitor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrabex.carmonitor.R;
import com.valrabex.carmonitor.util.SystemMessageVo;

import java.util.List;

/**
 * 系统消息列表的适配器，每行为sysinfo_item：消息类型、时间、内容
 */
public class SysMessageAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private List<SystemMessageVo> messages = null;

	/**
	 * 列表按引用保存，不能为null
	 */
	public SysMessageAdapter(Context context, List<SystemMessageVo> message_list) {
		mInflater = LayoutInflater.from(context);
		messages = message_list;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		ViewHolder viewholder = null;
		// A null convertView means no row is available for reuse, so one is inflated and its views
		// are looked up once.
		if (convertView == null) {
			viewholder = new ViewHolder();
			// With a null parent, the root layout parameters of sysinfo_item are not applied.
			convertView = mInflater.inflate(R.layout.sysinfo_item, null);
			viewholder.tv_type = (TextView) convertView.findViewById(R.id.message_type);
			viewholder.tv_time = (TextView) convertView.findViewById(R.id.message_time);
			viewholder.tv_content = (TextView) convertView.findViewById(R.id.message_content);
			convertView.setTag(viewholder);
		} else {
			// A recycled row always carries the holder set when it was first inflated.
			viewholder = (ViewHolder) convertView.getTag();
		}
		SystemMessageVo msg = messages.get(position);
		viewholder.tv_type.setText(msg.getMessage_type());
		viewholder.tv_time.setText(msg.getMessage_time());
		viewholder.tv_content.setText(msg.getMessage_content());
		return convertView;
	}

	/**
	 * This holder caches the three TextViews so findViewById runs only when a row is first
	 * created.
	 */
	class ViewHolder {
		TextView tv_type;
		TextView tv_time;
		TextView tv_content;
	}
}
