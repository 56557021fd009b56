/*
 * Adapts a list of Stoklar to a list widget. Each row shows the item name and a price line with a
 * localized label, formatted by Util.Formatla.
 */
package Satis;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnotro.advanrps.R;
import com.ralnotro.advanrps.Util;

import java.math.BigDecimal;
import java.util.List;

public class StoklarAdapter extends BaseAdapter {

	private final Activity activity;
	private final List<Stoklar> liste;

	public StoklarAdapter(Activity ac, List<Stoklar> pListe) {
		activity = ac;
		liste = pListe;

	}

	@Override
	public int getCount() {
		return liste.size();
	}

	@Override
	public Object getItem(int position) {
		return liste.get(position);
	}

	@Override
	public long getItemId(int position) {
		return liste.get(position).getId();
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The passed view is ignored and a new row is inflated on every call, which is why the
		// ViewHolder lint warning is suppressed.
		view = activity.getLayoutInflater().inflate(R.layout.stok_satir, null);
		Stoklar stok = liste.get(position);
		TextView tv = (TextView) view.findViewById(R.id.AD);
		tv.setText(stok.getAd());
		TextView tv2 = (TextView) view.findViewById(R.id.fiyat);
		// If reading or formatting the price throws, the row shows a formatted zero price instead
		// of failing.
		try {

			tv2.setText(String.format("%s:%s", activity.getString(R.string.fiyat), Util.Formatla(stok.getFiyat())));
		} catch (Exception e) {
			tv2.setText(String.format("%s:%s", activity.getString(R.string.fiyat), Util.Formatla(BigDecimal.ZERO)));
		}

		return view;
	}
}
