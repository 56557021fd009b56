/*
 * Tests for moving a table's open bill through MasaTasi, checked in GECICIBASLIK. In the test data
 * B1 is table id 201, B2 is 202 and so on, and T1 in the next section is 301. A KAPALI row under
 * another device's code stands for a table open elsewhere.
 */
package com.ralnotro.advanrps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MasaTasiTest {

	@Before
	public void ayarlar() throws Exception {
		TestOrtami.ayarlar("0,0,0");
	}

	/** Sıradaki bölümde masaya uzun basıp "masa taşı"yı seçer, hedef olarak aynı bölümün masasını seçer. */
	private MasaTasi tasi(int bolum, String kaynak, String hedef) {
		MasaListesi liste = MasaTest.bolum("1234", bolum);
		// Position 1 of the long-press menu that follows is the move option, which comes after
		// print.
		MasaTest.masa(liste, kaynak).performLongClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		MasaTasi ekran = TestOrtami.sonraki(liste, MasaTasi.class);
		// The same index picks the section in the target spinner, which assumes that spinner lists
		// sections in the Bolumler order.
		ekran.spinnerTasinacakBolum.setSelection(bolum);
		TestOrtami.bekle();
		ekran.spinnerTasinacakMasa.setSelection(ekran.listTasinacakMasaAd.indexOf(hedef));
		TestOrtami.bekle();
		return ekran;
	}

	private static String fis(int masaId, String alan) {
		// Returns the count of header rows and the sum of TUTAR for one table. An N of 0 means the
		// table has no bill left.
		return Db.Instance().getString("SELECT COUNT(*) AS N, SUM(TUTAR) AS T FROM GECICIBASLIK WHERE MASAID=" + masaId, alan);
	}

	// J12: adisyon boş masaya taşınır
	@Test
	public void bosMasayaTasinir() {
		MasaTasi ekran = tasi(1, "B1", "B2");
		ekran.tasiButton.performClick();
		assertTrue(ekran.isFinishing());
		assertEquals("0", fis(201, "N"));
		// B2 ends with the whole 150.00 moved from B1.
		assertEquals("150.00", fis(202, "T"));
	}

	// J12: dolu masaya onaylanınca birleşir; başka cihazda açık hedef reddedilir
	@Test
	public void doluMasayaOnaylaBirlesir() throws Exception {
		MasaTasi ekran = tasi(1, "B4", "B3");
		TestOrtami.sql("INSERT INTO KAPALI (MASAID, PC_KOD) VALUES (203, 'baska-cihaz')");
		ekran.tasiButton.performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(ekran.getString(R.string.masaBaskaKullanicidaAcik)));
		assertFalse(ekran.isFinishing());

		TestOrtami.sql("DELETE FROM KAPALI WHERE PC_KOD='baska-cihaz'");
		ekran.tasiButton.performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestOrtami.bekle();
		assertTrue(ekran.isFinishing());
		assertEquals("0", fis(204, "N"));
		// After the merge B4 is empty and B3 holds 105.00 in two detail lines.
		assertEquals("105.00", fis(203, "T"));
		assertEquals("2", Db.Instance().getString("SELECT COUNT(*) AS N FROM GECICIFISDETAY D JOIN GECICIBASLIK G ON G.ID=D.FISID WHERE G.MASAID=203", "N"));
	}

	// J12: hedef bölümde kaynaktan başka masa yoksa taşıma yapılamaz der, ekran açık kalır
	@Test
	public void hedefBolumdeMasaYoksaTasinmaz() throws Exception {
		// Gives T1 an order, so a long press offers the menu instead of the empty-table toast.
		TestOrtami.sql("INSERT INTO TERMINAL (GECICIID, ANAFISID, LOKASYONID, MASALOKASYONID, PERSONELID, CARIID, MASAID, MIKTAR, BARKOD, ADI, FIYAT, YEMEKNOTU, KISI, SANDALYE, SECILEN)"
				+ " VALUES (0, 0, 1, 3, 1, 0, 301, 1, '2001', 'Ayran', 20.00, '', 1, 1, '')");
		MasaTasi ekran = tasi(2, "T1", "");
		ekran.tasiButton.performClick();
		assertEquals(ekran.getString(R.string.buIkiMasaArasindaTasimaYapilamaz), ShadowToast.getTextOfLatestToast());
		assertFalse(ekran.isFinishing());
	}
}
