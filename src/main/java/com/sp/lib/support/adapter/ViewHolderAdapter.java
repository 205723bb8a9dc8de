/*
 * Subclasses supply three hooks: createView builds a row, createHolder looks up its child views,
 * and setData fills them for a position. getView calls the first two only when the list offers no
 * recycled view, and calls setData on every call.
 */
package com.sp.lib.support.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 带ViewHolder的通用Adapter
 * 
 * Works on the caller's own list, not a copy, so notifyDataSetChanged shows what the caller
 * changed. Each row view and its holder are created once; the holder rides in the view's tag and
 * may be null.
 *
 * @param <T> 数据类型
 * @param <H> ViewHolder类型
 */
public abstract class ViewHolderAdapter<T, H> extends BaseAdapter {

	/**
	 * Must not be null, because getCount calls size on it directly.
	 */
	private List<T> data;

	public ViewHolderAdapter(List<T> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when items are inserted or removed.
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		H holder;
		if (convertView == null) {
			convertView = createView();
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			// The cast is unchecked and relies on every view built here carrying its H as tag.
			holder = (H) convertView.getTag();
		}
		// Runs for reused rows too, so setData must set every field it uses, or values from an
		// earlier position remain.
		setData(convertView, holder, getItem(position));
		return convertView;
	}

	// 创建一行的View
	public abstract View createView();

	// 为新建的View创建ViewHolder
	public abstract H createHolder(View convertView);

	// 把数据显示到View上
	public abstract void setData(View convertView, H holder, T data);
}
