/*
 * Tests for sections and tables, plus helpers the other test classes use to reach a table. The
 * helpers log in with a PIN, tap a section in Bolumler, then find a table button by its text. In
 * the first section a table's id is 100 plus its number, as 101 for table 1. Background colour
 * shows state: red means the table has a bill.
 */
package com.ralnotro.advanrps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MasaTest {

	@Before
	public void ayarlar() throws Exception {
		TestOrtami.ayarlar("0,0,0");
	}

	static MasaListesi salon(String pin) {
		return bolum(pin, 0);
	}

	/** PIN'le girip Bolumler'de sıradaki bölüme dokunur; açılan masa listesini döner. */
	static MasaListesi bolum(String pin, int sira) {
		// sira is the grid position. getItem returns the section Button itself, so clicking it
		// fires that section's own listener.
		Bolumler bolumler = TestOrtami.sonraki(TestOrtami.giris(pin), Bolumler.class);
		GridView grid = bolumler.findViewById(R.id.gridView2);
		((Button) grid.getAdapter().getItem(sira)).performClick();
		return TestOrtami.sonraki(bolumler, MasaListesi.class);
	}

	/**
	 * Each cell is taken from the adapter with no convertView and searched for R.id.masa. The
	 * first button whose text equals ad wins, and a missing one fails the test.
	 */
	static Button masa(MasaListesi liste, String ad) {
		GridView grid = liste.findViewById(R.id.grdMasaList);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Button b = grid.getAdapter().getView(i, null, grid).findViewById(R.id.masa);
			if (b.getText().toString().equals(ad))
				return b;
		}
		throw new AssertionError("masa yok: " + ad);
	}

	/**
	 * Throws ClassCastException if the background is not a plain ColorDrawable.
	 */
	static int renk(Button b) {
		return ((ColorDrawable) b.getBackground()).getColor();
	}

	// J5: lokasyonun bölümleri düğme olur, dokunulan bölümün masaları açılır
	@Test
	public void bolumlerDugmeOlurVeMasalariAcar() {
		Bolumler bolumler = TestOrtami.sonraki(TestOrtami.giris("1234"), Bolumler.class);
		GridView grid = bolumler.findViewById(R.id.gridView2);
		// There are three sections. The one at position 1 carries BolumId 2, so the extra is the
		// section id, not its position.
		assertEquals(3, grid.getAdapter().getCount());
		Button bahce = (Button) grid.getAdapter().getItem(1);
		assertEquals("Bahçe", bahce.getText().toString());

		bahce.performClick();
		Intent masalar = shadowOf(bolumler).getNextStartedActivity();
		assertEquals(MasaListesi.class.getName(), masalar.getComponent().getClassName());
		assertEquals(2, masalar.getIntExtra("BolumId", 0));
	}

	// J6: adisyonu olan masa kırmızı; boş masaya dokununca kilitlenir ve sipariş ekranı açılır
	@Test
	public void masalarListelenirVeBosMasaAcilir() throws Exception {
		MasaListesi liste = salon("1234");
		assertEquals(Color.RED, renk(masa(liste, "2")));
		// Table 1 has no bill and shows purple.
		assertEquals(Color.parseColor("#9370DB"), renk(masa(liste, "1")));

		masa(liste, "1").performClick();
		Intent satis = shadowOf(liste).getNextStartedActivity();
		assertEquals(Satis_2.class.getName(), satis.getComponent().getClassName());
		assertEquals(101, satis.getIntExtra("MasaId", 0));
		// Opening a table writes one KAPALI row for it.
		assertEquals("1", Db.Instance().getString("SELECT COUNT(*) AS N FROM KAPALI WHERE MASAID=101", "N"));
	}

	// J6: başka cihazda açık masa açılmaz
	@Test
	public void baskaCihazdakiMasaAcilmaz() throws Exception {
		MasaListesi liste = salon("1234");
		// A lock row under another device's code makes the tap refuse the table.
		TestOrtami.sql("INSERT INTO KAPALI (MASAID, PC_KOD) VALUES (104, 'baska-cihaz')");
		masa(liste, "4").performClick();
		assertEquals(liste.getString(R.string.masaBaskaKullanicidaAcik), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(liste).getNextStartedActivity());
	}

	// J10: boş masaya uzun basış uyarır; adisyonlu masada yazdırma, taşıma yetkisi olana taşıma da sunulur
	@Test
	public void masaIslemleri() {
		MasaListesi liste = salon("1234");
		masa(liste, "8").performLongClick();
		assertEquals(liste.getString(R.string.buMasadaAdisyonaKayitliUrunYok), ShadowToast.getTextOfLatestToast());

		// Table 3 has a bill and PIN 1234 may move tables, so two options appear, print first.
		masa(liste, "3").performLongClick();
		ListView secenekler = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
		assertEquals(2, secenekler.getCount());
		assertEquals(liste.getString(R.string.adisyonYazdir), secenekler.getItemAtPosition(0));
		assertEquals(liste.getString(R.string.masaTasi), secenekler.getItemAtPosition(1));

		liste = salon("5678");
		masa(liste, "3").performLongClick();
		// PIN 5678 may not move tables and gets only one option.
		assertEquals(1, ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().getCount());
	}
}
