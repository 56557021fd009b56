/*
 * Lets the user build the note list for the product held in Util.itemSecilenUrun. On start it
 * fills the upper list with the notes StockNotes gives for stokId, or with the general notes when
 * there are none, and copies the product's current notes into the lower, editable list. Tapping a
 * row only records it; buttons then add the tapped ready note, add typed or spoken text, or remove
 * the tapped lower row. Speech input goes through the recognizer activity with request code 10,
 * whose first result fills the text field. Saving writes the lower list back to the product and
 * closes the screen.
 */
package com.ralnotro.advanrps;

import Satis.StockNotes;
import Satis.StokNotlari;
import Satis.StokNotlariAdapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;

public class UrunNotlari extends Activity {
	/**
	 * From the "stokId" extra, or 0 when the extra is absent; used only to ask StockNotes for the
	 * product's own notes.
	 */
	int stokId=0;
	ListView lstNotlar;
	ListView lstSecilenNotlar;
	TextView sesNotTxt;
	/**
	 * Last tapped row of the upper list. It is never cleared, so pressing add again adds the same
	 * note again.
	 */
	StokNotlari sabitNotSecilen;
	/**
	 * Last tapped row of the lower list, with its position. notSilClick removes by that position
	 * and then resets them to null and -1.
	 */
	StokNotlari eklenenNotSecilen;
	int secilenPosition=-1;
	/**
	 * The working note list shown in the lower list. Each change builds a new adapter over it.
	 */
	ArrayList<StokNotlari> secilenNotlar=new ArrayList<StokNotlari>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_urun_notlari);
		
		if (getActionBar() != null)
			getActionBar().hide();
		
		stokId=getIntent().getIntExtra("stokId", 0);
		
		lstNotlar=(ListView) findViewById(R.id.lstNotlar);
		lstSecilenNotlar=(ListView) findViewById(R.id.lstSecilenNotlar);
		lstSecilenNotlar.setOnItemClickListener(secilenEklenenNot);
		lstNotlar.setOnItemClickListener(secilenNot);
		sesNotTxt=(TextView) findViewById(R.id.sesNotTxt);
		stokNotlariGetir();
		eskiNotlariGetir();
		
		TextView tvBolumAdi = (TextView) findViewById(R.id.bolumAdi);

		String advanRPSUzunBaslik = Html.fromHtml("<font color=\"#000000\">AdvanRPS</font>")
				.toString();
		String siparisNotuBaslik = Html.fromHtml(
				"<font color=\"#000000\">" + getString(R.string.siparisNotuEkle) + "</font>").toString();
		tvBolumAdi.setText(advanRPSUzunBaslik.concat("\n").concat(siparisNotuBaslik));
	}
	private void eskiNotlariGetir() 
	{
		// The product's notes are copied into new StokNotlari with id 0, keeping name, extra price
		// and barcode. secilenNotlar is a separate list, so the product's own list is left as it
		// is until notEkleKaydet calls setNot.
		if(Util.itemSecilenUrun.getNot()!=null&&Util.itemSecilenUrun.getNot().size()>0){
			for (int i = 0; i < Util.itemSecilenUrun.getNot().size(); i++) {
				secilenNotlar.add(new StokNotlari(0,Util.itemSecilenUrun.getNot().get(i).getAd(), Util.itemSecilenUrun.getNot().get(i).getEkFiyat(),Util.itemSecilenUrun.getNot().get(i).getSecilenBarkod()));
			}
			
			StokNotlariAdapter adapter = new StokNotlariAdapter(UrunNotlari.this, secilenNotlar);
			lstSecilenNotlar.setAdapter(adapter);
		}
	}
	AdapterView.OnItemClickListener secilenNot= new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			sabitNotSecilen = (StokNotlari) parent.getItemAtPosition(pos); 
		}
	};
	
	AdapterView.OnItemClickListener secilenEklenenNot= new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			eklenenNotSecilen = (StokNotlari) parent.getItemAtPosition(pos); 
			secilenPosition=pos;
		}
	};
	
	private void stokNotlariGetir()
	{
		// Genel.context points at this activity only while the two StockNotes calls run, and it is
		// set back to null right after them.
		Genel.context=new WeakReference<Context>(this);
		//özel notları getir
		ArrayList<StokNotlari> notOzelList=StockNotes.Instance().getNotOzelList(stokId);
				
		//eğer özel notlar boş ise genel notları getir !
		if(notOzelList.size()==0)
		{
			// Fallback for a product with no notes of its own: every product then shows the same
			// general list.
			notOzelList=StockNotes.Instance().getNotGenelList();
		}
		
		Genel.context=null;
		StokNotlariAdapter adapter = new StokNotlariAdapter(UrunNotlari.this, notOzelList);
		lstNotlar.setAdapter(adapter);
	}
	
	public void  sesliNotGirisiClick(View v)
	{
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
        try {
            // Request code 10 is the one onActivityResult checks. The text field is cleared only
            // once the recognizer has started.
            startActivityForResult(intent, 10);
            sesNotTxt.setText("");
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(),
            		getString(R.string.buAygitBuOzelligiDesteklemiyor),
                    Toast.LENGTH_SHORT).show();
        }
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10: {
                // A cancelled or empty result leaves the text field unchanged; only the first of
                // the recognizer's candidate strings is used.
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    sesNotTxt.setText(result.get(0));
                }
                break;
            }
        }
		super.onActivityResult(requestCode, resultCode, data);
	}
 	
	public void notEkleKaydet(View v)
	{
		// An empty list is saved too, so removing every note here clears them.
		Util.itemSecilenUrun.setNot(secilenNotlar);
		// The caller gets back only the updated Util.itemSecilenUrun; no result is set on this
		// activity.
		UrunNotlari.this.finish();
	}
	
	public void hazirNotEkleClick(View v)
	{
		// Nothing is added until a row of the upper list has been tapped; the copy keeps the
		// note's id, unlike manual notes.
		if(sabitNotSecilen!=null)
		{
			secilenNotlar.add(new StokNotlari(sabitNotSecilen.getId(),sabitNotSecilen.getAd(), sabitNotSecilen.getEkFiyat(),sabitNotSecilen.getSecilenBarkod()));
			StokNotlariAdapter adapter = new StokNotlariAdapter(UrunNotlari.this, secilenNotlar);
			lstSecilenNotlar.setAdapter(adapter);
		}
	}
	
	public void manuelNotEkle(View v)
	{
		// Blank text is ignored. A typed or spoken note gets id 0, zero extra price and an empty
		// barcode, and the field is cleared for the next one.
		if(sesNotTxt.getText().toString().length()>0)
		{
			secilenNotlar.add(new StokNotlari(0,sesNotTxt.getText().toString(), BigDecimal.ZERO,""));
			StokNotlariAdapter adapter = new StokNotlariAdapter(UrunNotlari.this, secilenNotlar);
			lstSecilenNotlar.setAdapter(adapter);
			sesNotTxt.setText("");
		}
	}
	
	public void notSilClick(View v)
	{
		// Works only after a lower row has been tapped; the removed entry is the one at the stored
		// position.
		if(eklenenNotSecilen!=null)
		{
			if(secilenNotlar.size()>0)
			{
				secilenNotlar.remove(secilenPosition);
				StokNotlariAdapter adapter = new StokNotlariAdapter(UrunNotlari.this, secilenNotlar);
				lstSecilenNotlar.setAdapter(adapter);
				eklenenNotSecilen=null;
				secilenPosition=-1;
			}
		}
	}
	
	

}
