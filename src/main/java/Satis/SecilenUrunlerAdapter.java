/*
 * Fills each row of the selected-products list. A row shows the quantity with an optional
 * multiplier mark, the name with an optional menu line, and the notes one per line.
 */
package Satis;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnotro.advanrps.R;
import com.ralnotro.advanrps.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SecilenUrunlerAdapter extends BaseAdapter {
	private Activity activity;
	private List<SecilenUrunler> liste;
	
	public SecilenUrunlerAdapter(Activity activity, List<SecilenUrunler> liste){
		this.activity=activity;
		this.liste=liste;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused, so every TextView is set on each call, and not is cleared
		// first so a previous row's notes do not remain.
		View vi = convertView;
		if (vi == null){
			vi = activity.getLayoutInflater().inflate(R.layout.secilen_urunler_satir, null);
		}
		SecilenUrunler item = liste.get(position);
		TextView ad = (TextView) vi.findViewById(R.id.AD);
		TextView not = (TextView) vi.findViewById(R.id.not);
		TextView miktar = (TextView) vi.findViewById(R.id.miktar);
		
		// compareTo returns 1 only when carpan is above one. With carpan 2 or 2.00 the text is
		// Formatla(miktar) then *{D}; with 1.5 it ends in *{1.5}; with 1 it ends in a bare *.
		if (item.getCarpan().compareTo(BigDecimal.ONE)==1){
			String carpanYazisi = item.getCarpan().toString();
			if (item.getCarpan().compareTo(new BigDecimal("2"))==0){
				carpanYazisi="D";
			}
			miktar.setText(Util.Formatla(item.getMiktar()) + "*{" + carpanYazisi + "}");
		} else {
			miktar.setText(Util.Formatla(item.getMiktar()) + "*");
		}
		
		String adYazisi = item.getAd();
		// The menu product name goes on a second line only when it has non-space text.
		if (item.getSecilenMenuUrunAd().trim().length()>0){
			adYazisi = adYazisi + "\n" + item.getSecilenMenuUrunAd();
		}
		ad.setText(adYazisi);
		not.setText("");
		ArrayList<StokNotlari> notlar= item.getNot();
		if (notlar!=null){
			if (item.getNot().size()>0){
				for (int a = 0; a < item.getNot().size(); a++){
					not.append(item.getNot().get(a).getAd()+"\n");
		    	}
			}
			// Notes are joined with newlines and then trimmed, so no trailing line break remains.
			not.setText(not.getText().toString().trim());
		}
		return vi;
	}
}
