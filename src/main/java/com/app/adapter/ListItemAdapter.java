package com.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.base.adapter.a_2;

import java.util.List;

/**
 * 按布局 id 生成条目，并把数据与位置交给子类填充
 */
public abstract class ListItemAdapter<T> extends com.zhy.base.adapter.a.a_2<T>
{
	private int layoutId=0;
	public ListItemAdapter(Context context, int layoutId,List datas)
	{
		// Kept so getView can pass the same layout id to a_2.a for every row.
		super(context, layoutId, datas);
		this.layoutId=layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final a_2 viewHolder = a_2.a(b, convertView, parent, layoutId, position);
		// Subclasses fill the holder here; getView returns the holder's y() view as the row.
		convert(viewHolder, getItem(position),position);
		return viewHolder.y();
	}

	public abstract void convert(a_2 helper, T item,int position);
}
