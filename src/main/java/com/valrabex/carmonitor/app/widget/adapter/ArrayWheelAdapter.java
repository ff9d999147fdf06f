/*
 * WheelViewAdapter backed by an array. Every row, including empty filler rows, is inflated from
 * itemResourceId, and its text goes to the TextView found by itemTextResourceId or to the row
 * itself when it is a TextView. createView inflates itemResourceId, so setItemResource must be
 * called before a wheel asks for rows. Data-set observers are accepted and ignored, so changing
 * array elements shows only after the wheel rebuilds.
 */
package com.valrabex.carmonitor.app.widget.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数组滚轮适配器：每一项显示数组元素的toString()
 * 使用setItemResource设置的布局，并用setItemTextResource指定的TextView显示文字
 * @param <T> 元素类型
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private LayoutInflater inflater;
	/**
	 * The array is held by reference, so elements changed by the caller appear on the next
	 * rebuild.
	 */
	private T[] items;
	/** 项布局资源id */
	private int itemResourceId = 0;
	/** 项布局中TextView的id，0表示布局本身就是TextView */
	private int itemTextResourceId = 0;

	/**
	 * @param context 上下文
	 * @param items 要显示的数组
	 */
	public ArrayWheelAdapter(Context context, T[] items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	/**
	 * 设置项布局资源
	 */
	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
	}

	/**
	 * 设置项布局中显示文字的TextView的id
	 */
	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	@Override
	public int getItemsCount() {
		// A null array counts as zero items, so the wheel shows only empty rows.
		return items == null ? 0 : items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out-of-range indexes return null, and WheelView then substitutes a blank 40 dp row.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = convertView != null ? convertView : createView(parent);
		TextView textView = getTextView(view);
		if (textView != null) {
			T item = items[index];
			// A null element is displayed as an empty string.
			textView.setText(item == null ? "" : item.toString());
		}
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// Empty rows use the same layout, so filler rows match real rows in height.
		View view = convertView != null ? convertView : createView(parent);
		TextView textView = getTextView(view);
		if (textView != null) {
			textView.setText("");
		}
		return view;
	}

	/** 数组不变，无需观察 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	/**
	 * 创建一项的视图：加载项布局
	 */
	private View createView(ViewGroup parent) {
		// Passing the parent with attachToRoot false keeps the item root's layout params, and
		// WheelView adds the view itself.
		return inflater.inflate(itemResourceId, parent, false);
	}

	/**
	 * 找到项视图中显示文字的TextView
	 */
	private TextView getTextView(View view) {
		if (view == null) {
			return null;
		}
		// The lookup order is the text id first, then the root. If neither is a TextView, the row
		// shows its layout with no text set.
		if (itemTextResourceId != 0) {
			View v = view.findViewById(itemTextResourceId);
			if (v instanceof TextView) {
				return (TextView) v;
			}
		}
		if (view instanceof TextView) {
			return (TextView) view;
		}
		return null;
	}
}
