// Stand-in for zhy base-adapter's abslistview.CommonAdapter (not served by a registry): a BaseAdapter
// over a list whose rows are filled by convert. The app's ListItemAdapter makes the rows itself.
package com.zhy.base.adapter.abslistview;

import android.content.Context;
import android.widget.BaseAdapter;

import com.zhy.base.adapter.ViewHolder;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public abstract void convert(ViewHolder holder, T t);
}
