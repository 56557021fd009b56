/*
 * Keeps one printer choice in table YAZICI of the private database ADVANYAZICI.dataLayer. TUR 0 is
 * paired with the ipAdres field and the ethernet section, and TUR 1 with the cihaz field and the
 * bluetooth section; DEGER holds the text. onCreate reads the saved row, checks the matching radio
 * button, fills its field and collapses the other section, while the radio listeners swap the
 * sections later. kaydetClick replaces the table content, and cihazSec fills cihaz from the paired
 * Bluetooth devices.
 */
package com.ralnotro.advanrps;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class YaziciAyarlari extends Activity {
	RadioButton rd1,rd2;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is printed and swallowed, so the screen stays open in
		// whatever state it reached.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_yazici_ayarlari);
			
			
			if (getActionBar() != null)
				getActionBar().hide();

			SQLiteDatabase  db =openOrCreateDatabase("ADVANYAZICI.dataLayer", MODE_PRIVATE, null);

			rd1=(RadioButton)findViewById(R.id.rd1);
			rd2=(RadioButton)findViewById(R.id.rd2);
			
			Cursor cur=db.rawQuery("SELECT * FROM YAZICI", null);

			if(cur.getCount()>0) {
				cur.moveToFirst();
				
				
				// Only the first row is read. Any TUR other than 0 is treated as the Bluetooth
				// choice.
				int tur=cur.getInt(cur.getColumnIndex("TUR"));
				if(tur==0){
					rd1.setChecked(true);
					EditText e=(EditText)findViewById(R.id.ipAdres);
					e.setText(cur.getString(cur.getColumnIndex("DEGER")));
					LinearLayout l=(LinearLayout)findViewById(R.id.bluetooth);
					// A section is hidden by giving it zero-size layout params; the visible one
					// gets full width and a fixed height of 150 pixels.
					l.setLayoutParams(new LinearLayout.LayoutParams(0,0));
					l=(LinearLayout)findViewById(R.id.ethernet);
					l.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,150));
				}
				else{
					rd2.setChecked(true);
					EditText e=(EditText)findViewById(R.id.cihaz);
					e.setText(cur.getString(cur.getColumnIndex("DEGER")));
					LinearLayout l=(LinearLayout)findViewById(R.id.ethernet);
					l.setLayoutParams(new LinearLayout.LayoutParams(0,0));
					l=(LinearLayout)findViewById(R.id.bluetooth);
					l.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,150));
				}
			}
			else 
			{
				// With no saved row, the first option is shown with an empty field.
				rd1.setChecked(true);
				LinearLayout l=(LinearLayout)findViewById(R.id.bluetooth);
				l.setLayoutParams(new LinearLayout.LayoutParams(0,0));
				l=(LinearLayout)findViewById(R.id.ethernet);
				l.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150));
			}
			cur.close();
			db.close();
			
			// The listeners are registered only after the saved state has been applied, so the
			// setChecked calls above do not fire them. Each listener acts only when its own button
			// becomes checked.
			rd1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						LinearLayout l=(LinearLayout)findViewById(R.id.bluetooth);
						l.setLayoutParams(new LinearLayout.LayoutParams(0,0));
						l=(LinearLayout)findViewById(R.id.ethernet);
						l.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150));
					}
				}
			});
			
			
			rd2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						LinearLayout l=(LinearLayout)findViewById(R.id.ethernet);
						l.setLayoutParams(new LinearLayout.LayoutParams(0,0));
						l=(LinearLayout)findViewById(R.id.bluetooth);
						l.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,150));
					}
				}
			});
			
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void kaydetClick(View v){
		SQLiteDatabase  db = openOrCreateDatabase("ADVANYAZICI.dataLayer", MODE_PRIVATE, null);
		// The delete runs first, so the table holds at most one row. A blank value leaves it
		// empty, and the next visit falls back to the first option.
		db.execSQL("DELETE FROM YAZICI");
		String deger="";
		int tur=0;
		// If neither button is checked, tur stays 0 and deger stays empty, so no row is inserted.
		if(rd1.isChecked()){
			EditText e=(EditText)findViewById(R.id.ipAdres);
			deger=e.getText().toString();
		}
		if(rd2.isChecked()){
			tur=1;
			EditText e=(EditText)findViewById(R.id.cihaz);
			deger=e.getText().toString();
		}
		if(!deger.trim().equals(""))
			db.execSQL("INSERT INTO YAZICI(TUR,DEGER) VALUES(?,?)", new Object[]{tur, deger});
			
		db.close();
		YaziciAyarlari.this.finish();
	}
	
	public void cihazSec(View v) 
	{
		// Only bonded devices are listed; with none paired, the dialog opens with no items.
		Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
		final List<String> yazicilar = new ArrayList<String>();

		for (BluetoothDevice device : pairedDevices) 
		{
			yazicilar.add(device.getName());
		}

		final CharSequence[] cs = yazicilar.toArray(new CharSequence[yazicilar.size()]);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.yaziciSec));
		builder.setItems(cs, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int secilen) {
				EditText edText = (EditText) YaziciAyarlari.this.findViewById(R.id.cihaz);
				// secilen indexes yazicilar, which has the same order as the items in cs.
				edText.setText(yazicilar.get(secilen));
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
}
