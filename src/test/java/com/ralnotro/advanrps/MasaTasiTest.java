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

	/** Bahçe'de masaya uzun basıp "masa taşı"yı seçer, hedef olarak Bahçe'nin masasını seçer. */
	private MasaTasi tasi(String kaynak, String hedef) {
		MasaListesi liste = MasaTest.bolum("1234", 1);
		MasaTest.masa(liste, kaynak).performLongClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		MasaTasi ekran = TestOrtami.sonraki(liste, MasaTasi.class);
		ekran.spinnerTasinacakBolum.setSelection(1);
		TestOrtami.bekle();
		ekran.spinnerTasinacakMasa.setSelection(ekran.listTasinacakMasaAd.indexOf(hedef));
		TestOrtami.bekle();
		return ekran;
	}

	private static String fis(int masaId, String alan) {
		return Db.Instance().getString("SELECT COUNT(*) AS N, SUM(TUTAR) AS T FROM GECICIBASLIK WHERE MASAID=" + masaId, alan);
	}

	// J12: adisyon boş masaya taşınır
	@Test
	public void bosMasayaTasinir() {
		MasaTasi ekran = tasi("B1", "B2");
		ekran.tasiButton.performClick();
		assertTrue(ekran.isFinishing());
		assertEquals("0", fis(201, "N"));
		assertEquals("150.00", fis(202, "T"));
	}

	// J12: dolu masaya onaylanınca birleşir; başka cihazda açık hedef reddedilir
	@Test
	public void doluMasayaOnaylaBirlesir() throws Exception {
		MasaTasi ekran = tasi("B4", "B3");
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
		assertEquals("105.00", fis(203, "T"));
		assertEquals("2", Db.Instance().getString("SELECT COUNT(*) AS N FROM GECICIFISDETAY D JOIN GECICIBASLIK G ON G.ID=D.FISID WHERE G.MASAID=203", "N"));
	}
}
