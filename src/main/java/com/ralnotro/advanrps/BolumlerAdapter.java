/*
 * Serves a fixed list of prebuilt section buttons to a grid. Count, item and view all come
 * straight from that list, and each item id is the button's own view id.
 */
package com.ralnotro.advanrps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.ArrayList;

/**
 * Grid adapter of Bolumler: each cell is the section button built there.
 */
public class BolumlerAdapter extends BaseAdapter {
	private ArrayList<Button> butonlar;

	public BolumlerAdapter(ArrayList<Button> butonlar) {
		this.butonlar = butonlar;
	}

	@Override
	public int getCount() {
		return butonlar.size();
	}

	@Override
	public Object getItem(int position) {
		return butonlar.get(position);
	}

	@Override
	public long getItemId(int position) {
		return butonlar.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each position always returns the same Button object from the
		// list and no view is recycled or rebound.
		return butonlar.get(position);
	}
}
