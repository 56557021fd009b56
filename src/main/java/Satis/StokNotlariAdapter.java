/*
 * Adapts a list of StokNotlari to a list widget. Each row shows the note's name and, when the
 * extra price is nonzero, that price in front of it.
 */
package Satis;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnotro.advanrps.R;

import java.math.BigDecimal;
import java.util.List;

public class StokNotlariAdapter extends BaseAdapter {

	private Activity activity;
	private List<StokNotlari> liste;

	public StokNotlariAdapter(Activity ac, List<StokNotlari> pListe) {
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
		// The row id is the note's id, so general notes all report 0.
		return liste.get(position).getId();
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row is reused and only inflated when none is passed in.
		if (view == null)
			view = activity.getLayoutInflater().inflate(
					R.layout.secilen_urunler_satir, null);

		StokNotlari s = liste.get(position);
		TextView tv = (TextView) view.findViewById(R.id.AD);
		TextView tv2 = (TextView) view.findViewById(R.id.miktar);
		// The price field is cleared first, because a recycled row may still show the previous
		// note's price.
		tv2.setText("");
		// compareTo ignores scale, so 0.00 counts as zero and shows nothing, while 2.50 shows
		// "2.50 - ".
		if (s.getEkFiyat().compareTo(BigDecimal.ZERO) != 0)
			tv2.setText(s.getEkFiyat().toString() + " - ");

		tv.setText(s.getAd());

		return view;
	}
}
