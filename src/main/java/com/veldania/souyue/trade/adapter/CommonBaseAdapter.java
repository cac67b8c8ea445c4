/*
 * Gives list adapters a shared item list with count, item lookup and position ids. Subclasses
 * supply getView and may replace mDatas outright.
 */
package com.veldania.souyue.trade.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: one list of items, one row each.
 */
public abstract class CommonBaseAdapter<E> extends BaseAdapter {

	/**
	 * Starts empty, so getCount is 0 before any data is set.
	 */
	protected List<E> mDatas = new ArrayList<E>();

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public E getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addToEnd(List<E> data) {
		mDatas.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, so changes made through it show only after a notify.
	 */
	public List<E> getDatas() {
		return mDatas;
	}

	public void clearData() {
		mDatas.clear();
		notifyDataSetChanged();
	}
}
