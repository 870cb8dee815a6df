package com.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.base.adapter.ViewHolder;

import java.util.List;

/**
 * 按布局 id 生成条目，并把数据与位置交给子类填充
 */
public abstract class ListItemAdapter<T> extends com.zhy.base.adapter.abslistview.CommonAdapter<T>
{
	private int layoutId=0;
	public ListItemAdapter(Context context, int layoutId,List datas)
	{
		// Kept so getView can pass the same layout id to ViewHolder.get for every row.
		super(context, layoutId, datas);
		this.layoutId=layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, layoutId, position);
		// Subclasses fill the holder here; getView returns the holder's convert view as the row.
		convert(viewHolder, getItem(position),position);
		return viewHolder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item,int position);
}
