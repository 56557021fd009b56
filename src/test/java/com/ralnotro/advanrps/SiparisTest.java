/*
 * Tests for order entry on Satis_2: adding products, quantities and multipliers, notes, customer
 * choice and leaving a table. Helpers open a first-section table with PIN 1234 and walk the
 * product-group tree to add a product by long-pressing its row. Other helpers save and wait, or
 * read the total label. Saved results are checked in GECICIFISDETAY joined to GECICIBASLIK on
 * FISID, and in the KAPALI lock table.
 */
package com.ralnotro.advanrps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiManager;


@RunWith(RobolectricTestRunner.class)
public class SiparisTest {

	@Before
	public void ayarlar() throws Exception {
		TestOrtami.ayarlar("0,0,0");
	}

	static Satis_2 masayiAc(String masa) {
		MasaListesi liste = MasaTest.salon("1234");
		MasaTest.masa(liste, masa).performClick();
		return TestOrtami.sonraki(liste, Satis_2.class);
	}

	/** Grup ağacında grupları sırayla açar, sonuncusunun ürününe uzun basar. */
	static void urunEkle(Satis_2 satis, int sira, int... gruplar) {
		// findViewWithTag boxes grupId to Integer, so the tree's tags must equal Integer ids. The
		// tagged view may be an inner child, so the walk climbs to the nearest ancestor with a
		// click listener. Groups open in the given order, parent first.
		for (int grupId : gruplar) {
			View dugum = satis.lstStokGrup.findViewWithTag(grupId);
			while (!dugum.hasOnClickListeners())
				dugum = (View) dugum.getParent();
			dugum.performClick();
		}
		// The long-click listener is called directly with a null view. sira is the row position in
		// the product list of the last opened group.
		satis.lstStok.getOnItemLongClickListener().onItemLongClick(satis.lstStok, null, sira, 0);
	}

	static void kaydet(Satis_2 satis) throws InterruptedException {
		satis.kaydetClick(null);
		// Saving finishes the activity asynchronously, so the wait polls isFinishing.
		TestOrtami.bekle(satis::isFinishing);
	}

	static String tutar(Activity ekran) {
		return ((TextView) ekran.findViewById(R.id.tutar)).getText().toString();
	}

	// J7: menü ürünü seçimiyle ve tuş takımından 2 adet ürün kaydedilir, masa yeniden açılınca kayıtlı görünür
	@Test
	public void siparisKaydedilirVeMasadaGorunur() throws Exception {
		Satis_2 satis = masayiAc("5");
		// The first product of group 4 is a menu product, so a choice dialog opens. Position 1
		// picks the item later seen as Kola.
		urunEkle(satis, 0, 4);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		// Pressing 2 sets the quantity of the next product added.
		satis.findViewById(R.id.btn2).performClick();
		urunEkle(satis, 0, 1, 2);
		assertEquals(2, satis.secilenUrunler.size());
		assertEquals("Kola", satis.secilenUrunler.get(1).getSecilenMenuUrunAd());
		assertEquals(satis.getString(R.string.tutar) + " : 560.00", tutar(satis));
		kaydet(satis);

		MasaListesi liste = MasaTest.salon("1234");
		assertEquals(Color.RED, MasaTest.renk(MasaTest.masa(liste, "5")));
		MasaTest.masa(liste, "5").performClick();
		Satis_2 yeniden = TestOrtami.sonraki(liste, Satis_2.class);
		assertEquals(2, yeniden.secilenUrunler.size());
		assertTrue(yeniden.secilenUrunler.get(0).isKayitli());
		// SECILEN stores the chosen menu item followed by a brace part. The regex drops everything
		// from the first brace on.
		assertEquals("Kola", Db.Instance().getString("SELECT SECILEN FROM GECICIFISDETAY D JOIN GECICIBASLIK G ON G.ID=D.FISID WHERE G.MASAID=105 AND D.STOKID=6", "SECILEN").replaceAll("\\{.*", ""));
		assertEquals(yeniden.getString(R.string.tutar) + " : 560.00", tutar(yeniden));
	}

	// J7: kişi, sandalye ve 1.5 çarpanı kaydedilir; + ve - yalnız kaydedilmemiş satırı değiştirir
	@Test
	public void carpanVeSatirDuzeltme() throws Exception {
		Satis_2 satis = masayiAc("9");
		// Trace: 4 then Kisi sets KISI 4, 2 then Sandalye sets SANDALYE 2, and 3 then 1.5 shows
		// 3X1.5. The product enters with quantity 3, and then +, - and + give 4. That is saved as
		// MIKTAR 4.000, with a { 1.5 } prefix on the name.
		satis.findViewById(R.id.btn4).performClick();
		satis.findViewById(R.id.btnKisi).performClick();
		satis.findViewById(R.id.btn2).performClick();
		satis.findViewById(R.id.btnSandalye).performClick();
		satis.findViewById(R.id.btn3).performClick();
		satis.findViewById(R.id.btn15).performClick();
		assertEquals("3X1.5", satis.btnNumber.getText().toString());
		urunEkle(satis, 0, 1, 2);
		// Row 0 is selected again before each + or - press.
		satis.lstSecilenUrunler.getOnItemClickListener().onItemClick(satis.lstSecilenUrunler, null, 0, 0);
		satis.arttirClick(null);
		satis.lstSecilenUrunler.getOnItemClickListener().onItemClick(satis.lstSecilenUrunler, null, 0, 0);
		satis.azaltClick(null);
		satis.lstSecilenUrunler.getOnItemClickListener().onItemClick(satis.lstSecilenUrunler, null, 0, 0);
		satis.arttirClick(null);
		String kayittanOnce = tutar(satis);
		kaydet(satis);
		assertEquals("{ 1.5 } Adana Kebap|4.000|270.000|2|4", Db.Instance().getString("SELECT CONCAT(D.ADI,'|',D.MIKTAR,'|',D.FIYAT,'|',D.SANDALYE,'|',G.KISI) AS S FROM GECICIFISDETAY D JOIN GECICIBASLIK G ON G.ID=D.FISID WHERE G.MASAID=109", "S"));

		Satis_2 yeniden = masayiAc("9");
		assertEquals(kayittanOnce, tutar(yeniden));
		yeniden.lstSecilenUrunler.getOnItemClickListener().onItemClick(yeniden.lstSecilenUrunler, null, 0, 0);
		// On a saved line + changes nothing: the quantity stays 4 and btnArttir is disabled.
		yeniden.arttirClick(null);
		assertEquals(0, new java.math.BigDecimal("4").compareTo(yeniden.secilenUrunler.get(0).getMiktar()));
		assertFalse(yeniden.findViewById(R.id.btnArttir).isEnabled());
	}

	// J7: yalnız nokta tuşuyla eklenen ürün 1 adet olur; geri sorulur, onaylanınca masa bırakılır
	@Test
	public void geriMasayiBirakir() throws Exception {
		Satis_2 satis = masayiAc("1");
		// A lone point with no digits still gives quantity 1.
		satis.findViewById(R.id.btnNokta).performClick();
		urunEkle(satis, 0, 1);
		assertEquals(0, java.math.BigDecimal.ONE.compareTo(satis.secilenUrunler.get(0).getMiktar()));
		satis.onBackPressed();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestOrtami.bekle();
		assertTrue(satis.isFinishing());
		// Confirming back releases the table's KAPALI lock, so table 1 counts 0 rows.
		assertEquals("0", Db.Instance().getString("SELECT COUNT(*) AS N FROM KAPALI WHERE MASAID=101", "N"));
	}

	// J8: hazır not ve yazılan not satırla birlikte URUNEK olarak kaydedilir
	@Test
	public void notlarSatirlaKaydedilir() throws Exception {
		Satis_2 satis = masayiAc("6");
		urunEkle(satis, 0, 1, 2);
		satis.lstSecilenUrunler.getOnItemLongClickListener().onItemLongClick(satis.lstSecilenUrunler, null, 0, 0);
		UrunNotlari notlar = TestOrtami.sonraki(satis, UrunNotlari.class);
		// This product has three notes of its own.
		assertEquals(3, notlar.lstNotlar.getCount());
		notlar.lstNotlar.performItemClick(null, 0, 0);
		notlar.hazirNotEkleClick(null);
		notlar.sesNotTxt.setText("Az tuzlu");
		notlar.manuelNotEkle(null);
		notlar.notEkleKaydet(null);
		assertTrue(notlar.isFinishing());

		kaydet(satis);
		// URUNEK joins notes with '^', each written as name~price. The picked ready note keeps its
		// price as 0.00, and the typed note gets 0.
		assertEquals("Acılı~0.00^Az tuzlu~0", Db.Instance().getString("SELECT URUNEK FROM GECICIFISDETAY D JOIN GECICIBASLIK G ON G.ID=D.FISID WHERE G.MASAID=106", "URUNEK"));
	}

	// J8: ürünün kendi notu yoksa genel notlar gelir; notların hepsi silinip kaydedilince satırda not kalmaz
	@Test
	public void notuOlmayanUruneGenelNotlar() throws Exception {
		// The first product of group 1 has no notes of its own, so the general notes are listed.
		Satis_2 satis = masayiAc("1");
		urunEkle(satis, 0, 1);
		satis.lstSecilenUrunler.getOnItemLongClickListener().onItemLongClick(satis.lstSecilenUrunler, null, 0, 0);
		UrunNotlari notlar = TestOrtami.sonraki(satis, UrunNotlari.class);
		assertEquals("Az Pişmiş", ((Satis.StokNotlari) notlar.lstNotlar.getItemAtPosition(0)).getAd());
		notlar.lstNotlar.performItemClick(null, 0, 0);
		notlar.hazirNotEkleClick(null);
		notlar.notEkleKaydet(null);

		satis.lstSecilenUrunler.getOnItemLongClickListener().onItemLongClick(satis.lstSecilenUrunler, null, 0, 0);
		notlar = TestOrtami.sonraki(satis, UrunNotlari.class);
		notlar.lstSecilenNotlar.performItemClick(null, 0, 0);
		notlar.notSilClick(null);
		notlar.notEkleKaydet(null);
		// Removing the only chosen note and saving leaves the line's note empty.
		assertTrue(satis.secilenUrunler.get(0).getNot().isEmpty());
	}

	// J8: zayıf sinyalde kurulan not önbelleğiyle not ekranı boş listeyle açılır
	@Test
	public void zayifSinyaldeNotEkraniAcilir() throws Exception {
		Satis_2 satis = masayiAc("1");
		urunEkle(satis, 0, 1, 2);
		// The reset makes the note cache get built under the weak signal. The finally block
		// restores full signal and resets again, so later tests inherit neither the empty cache
		// nor the shadow's static signal level.
		Satis.StockNotes.Instance().reset();
		ShadowWifiManager.setSignalLevelInPercent(0.1f);
		try {
			satis.lstSecilenUrunler.getOnItemLongClickListener().onItemLongClick(satis.lstSecilenUrunler, null, 0, 0);
			assertEquals(0, TestOrtami.sonraki(satis, UrunNotlari.class).lstNotlar.getCount());
		} finally {
			ShadowWifiManager.setSignalLevelInPercent(1f);
			Satis.StockNotes.Instance().reset();
		}
	}

	// J9: seçilen cari düğmede görünür ve siparişin CARIID'si olur
	@Test
	public void cariSecilirVeKaydedilir() throws Exception {
		Satis_2 satis = masayiAc("7");
		satis.findViewById(R.id.btnCariEkle).performClick();
		// The for-result Intent is peeked before sonraki builds CariEkle, because receiveResult
		// needs it to route the result back to Satis_2.
		Intent istek = shadowOf(satis).peekNextStartedActivityForResult().intent;
		CariEkle cari = TestOrtami.sonraki(satis, CariEkle.class);
		TestOrtami.bekle();
		assertEquals("Mehmet Yılmaz", cari.lv.getItemAtPosition(3));
		// Position 3 is saved as CARIID 1, so the stored value is the customer id, not the list
		// position.
		shadowOf(cari.lv).performItemClick(3);
		cari.buttonCariEkle.performClick();
		shadowOf(satis).receiveResult(istek, shadowOf(cari).getResultCode(), shadowOf(cari).getResultIntent());
		assertEquals("Mehmet Yılmaz", ((Button) satis.findViewById(R.id.btnCariEkle)).getText().toString());

		urunEkle(satis, 0, 1);
		kaydet(satis);
		assertEquals("1", Db.Instance().getString("SELECT CARIID FROM GECICIBASLIK WHERE MASAID=107", "CARIID"));
	}

	// J9: geri tuşu cari döndürmez
	@Test
	public void geriCariDondurmez() throws Exception {
		Satis_2 satis = masayiAc("1");
		satis.cariEkleClick(null);
		Intent istek = shadowOf(satis).peekNextStartedActivityForResult().intent;
		CariEkle cari = TestOrtami.sonraki(satis, CariEkle.class);
		cari.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		// Whatever result code and Intent the back press left are delivered. cariId stays 0 and
		// the button keeps its default label.
		shadowOf(satis).receiveResult(istek, shadowOf(cari).getResultCode(), shadowOf(cari).getResultIntent());
		assertEquals(0, satis.cariId);
		assertEquals(satis.getString(R.string.cariEkle), ((Button) satis.findViewById(R.id.btnCariEkle)).getText().toString());
	}
}
