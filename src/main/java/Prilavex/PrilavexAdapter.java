/*
 * Turns a list of MasaTanimlari into table buttons and handles taps and long presses on them. A
 * tap opens Satis_2 for that table, and a long press offers printing the bill or moving the table
 * to MasaTasi. Both need a WiFi signal above 25 percent, a live Db connection, and no other user
 * holding the table. A tap then calls BuMasayiKullanimaKapat before starting its screen.
 * adisyonYazdir reads printer settings from a local SQLite database and prints through Yazdir or
 * YazdirBluetooth.
 */
package Prilavex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.ralnotro.advanrps.Db;
import com.ralnotro.advanrps.Fis;
import com.ralnotro.advanrps.Genel;
import com.ralnotro.advanrps.MasaTasi;
import com.ralnotro.advanrps.R;
import com.ralnotro.advanrps.Satis_2;
import com.ralnotro.advanrps.Util;
import com.ralnotro.advanrps.Yazdir;
import com.ralnotro.advanrps.YazdirBluetooth;
import com.ralnotro.advanrps.YazdirFis;

import java.util.ArrayList;
import java.util.List;

public class PrilavexAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Held as given, not copied, so the grid reflects the caller's list after
	 * notifyDataSetChanged.
	 */
	private List<MasaTanimlari> liste;
	
	public PrilavexAdapter(Activity activity, List<MasaTanimlari> liste){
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
		// The row id is the table id, so id-based lookups match MasaTanimlari.getId.
		return liste.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new view on every call and ignores convertView, so no state from a recycled
        // button carries over; with a null root the layout's own root params are dropped.
        View vi = activity.getLayoutInflater().inflate(R.layout.masa, null);
        final MasaTanimlari item = liste.get(position);
        
        final Button button = (Button) vi.findViewById(R.id.masa);
        button.setText(item.getAd());
        // Any nonzero masaDurumu, such as 1 or -1, gives red, and only 0 gives the fixed #9370DB
        // color.
        if (item.getMasaDurumu()!=0){
        	button.setBackgroundColor(Color.RED);        	
        } else {
        	button.setBackgroundColor(Color.parseColor("#9370DB"));        	        	
        }
        
        button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The signal must be strictly above 25, so exactly 25 fails; && skips the Db
				// connection check when the signal is too weak.
				if (Genel.getWifiSignalPercent(activity.getApplicationContext()) > 25 && Db.Instance().isConnection()) {
					try {
						// If another user has the table open, only a toast is shown and no screen
						// starts.
						if (!Db.Instance().isMasaBaskaKullanicidaAcik(item.getId())) {
							Intent satis = new Intent(activity, Satis_2.class);
							satis.putExtra("MasaAd", item.getAd());
							satis.putExtra("MasaId", item.getId());	
							// A null tutar throws here, is caught below, and shows the network
							// toast instead of opening the screen.
							satis.putExtra("tutar", item.getTutar().toString());
							// Runs before startActivity, so if this call throws, Satis_2 never
							// opens and the network toast shows.
							Db.Instance().BuMasayiKullanimaKapat(item.getId(), activity.getApplicationContext());
							activity.startActivity(satis);
						} else {
							Toast.makeText(activity, activity.getString(R.string.masaBaskaKullanicidaAcik), Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(activity, activity.getString(R.string.agYokYadaAnaMakinaKapali), Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(activity, activity.getString(R.string.agYokYadaAnaMakinaKapali), Toast.LENGTH_LONG).show();
				}
			}
		});
        button.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(android.view.View v) {
				if (Genel.getWifiSignalPercent(activity.getApplicationContext()) > 25 && Db.Instance().isConnection()) {
					try {
						// This is the reverse of the tap check, and the toast adds Genel.BolumAd
						// before the table name.
						if (Db.Instance().isMasaBaskaKullanicidaAcik(item.getId())) {
							Toast.makeText(activity, Genel.BolumAd + "/" + item.getAd() + " - " + activity.getString(R.string.masaBaskaKullanicidaAcik), Toast.LENGTH_LONG).show();
						} else {
							// The menu appears only when masaDoluMu is true; otherwise a short
							// toast says there are no items.
							if (Db.Instance().masaDoluMu(item.getId())){
					      		final List<CharSequence> l = new ArrayList<CharSequence>();
					      		l.add(activity.getString(R.string.adisyonYazdir));
					      		// The list has one or two entries, so which can be 1 only when
					      		// Genel.isMasaTasima is set.
					      		if (Genel.isMasaTasima){
					      			l.add(activity.getString(R.string.masaTasi));
					      		}
					      		final CharSequence[] allItems = l.toArray(new CharSequence[0]);
					      		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					      		builder.setTitle(activity.getString(R.string.islemler));
					      		builder.setIcon(R.drawable.advanrps);
					      		builder.setItems(allItems, new DialogInterface.OnClickListener() {
					      		    public void onClick(DialogInterface dialog, int which) {
					      		    	// which is the tapped list index: 0 is always the print
					      		    	// entry, and 1 is the move entry.
					      		    	switch (which) {
											case 0:
												adisyonYazdir(item);
												break;
											case 1:
												masaTasi(item);
												break;
										}
					      		    }
					      		});
					      		AlertDialog alert = builder.create();
					      		alert.show();
							} else {
								Toast.makeText(activity, activity.getString(R.string.buMasadaAdisyonaKayitliUrunYok), Toast.LENGTH_SHORT).show();	
							}
						}
					} catch (Exception e) {
						// A failed check gets the same network toast as a tap.
						e.printStackTrace();
						Toast.makeText(activity, activity.getString(R.string.agYokYadaAnaMakinaKapali), Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(activity, activity.getString(R.string.agYokYadaAnaMakinaKapali), Toast.LENGTH_LONG).show();
				}
				// Returns true on every path, so the long press is consumed and no tap fires after
				// it.
				return true;
			}
		});
		return vi;
	}

	private void adisyonYazdir(MasaTanimlari item){
		SQLiteDatabase mydatabase = null;
		Cursor resultSet = null;
		try {
			// The toast shows right after this call, before any local printing, so it appears even
			// if the later steps fail.
			Db.Instance().masaAdisyonYazdir(item.getId());
			Toast.makeText(activity, item.getAd() + " " + activity.getString(R.string.adisyonIstegiGonderildi), Toast.LENGTH_SHORT).show();	
			// Only the first row of YAZICI is read, and from it only DEGER and TUR.
			mydatabase = activity.openOrCreateDatabase("ADVANYAZICI.dataLayer", Activity.MODE_PRIVATE , null); 
			resultSet = mydatabase.rawQuery("SELECT * FROM YAZICI",null);
			if(resultSet.getCount()>0){
			    resultSet.moveToFirst();
			    String bilgi = resultSet.getString(resultSet.getColumnIndex("DEGER"));
			    // An empty DEGER means nothing is printed on this device.
			    if (!bilgi.equals("")){
			    	int yazicitur = resultSet.getInt(resultSet.getColumnIndex("TUR"));
				    Fis fis = Db.Instance().adisyonYazdirIcerik(item.getMasaDurumu());
				    // A Fis with a null bolumMasa is treated as a bill with no items.
				    if (fis.bolumMasa!=null){
				    	// The lines go into the static Util.satirlar before either path runs; the
				    	// Bluetooth path receives only the activity and bilgi.
				    	Util.satirlar = new YazdirFis().yazdir(fis);
				    	// TUR 0 selects Yazdir with bilgi, and any other value selects
				    	// YazdirBluetooth.
				    	if(yazicitur==0){							    		
				    		new Yazdir(Util.satirlar,bilgi).execute();
				    	} else {
				    		new YazdirBluetooth(activity, bilgi);
				    	}
				    } else {
				    	Toast.makeText(activity, activity.getString(R.string.buMasadaAdisyonaKayitliUrunYok), Toast.LENGTH_SHORT).show();
				    } 
			    }
			   
			}
		} catch (Exception e) {
			// Failures here are only logged, and the user has already seen the request toast.
			e.printStackTrace();
		} finally {
			// Closed on every path, also when fetching or printing the bill throws.
			if (resultSet != null)
				resultSet.close();
			if (mydatabase != null)
				mydatabase.close();
		}
	}

	/**
	 * Starts MasaTasi for a result with request code 0, so the result comes back to this
	 * activity's onActivityResult.
	 */
	private void masaTasi(MasaTanimlari item) {
		try {
			Intent masaTasi = new Intent(activity, MasaTasi.class);
			masaTasi.putExtra("MasaAd", item.getAd());
			masaTasi.putExtra("MasaId", item.getId());
			
			masaTasi.putExtra("BolumAd", Genel.BolumAd);
			masaTasi.putExtra("BolumId", Genel.BolumId);
			
			// The same call as on a tap; if it throws, MasaTasi does not start.
			Db.Instance().BuMasayiKullanimaKapat(item.getId(), activity.getApplicationContext());
			activity.startActivityForResult(masaTasi, 0);
		} catch (Exception e) {
			// Errors are only logged here, and unlike the tap path no toast is shown.
			e.printStackTrace();
		}
	}
}
