/*
 * Robolectric tests for connection setup, location choice and PIN login. Each test starts with
 * good Wi-Fi. Settings written by IpAyar are checked by reading MutfakIpOku.txt and
 * MutfakIdOku.txt back through dosyaOku. Login results are checked through the toast, the started
 * Intent and the shared Genel.isMasaTasima flag.
 */
package com.ralnotro.advanrps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GirisTest {

	@Before
	public void wifi() {
		TestOrtami.wifiIyi();
	}

	/**
	 * Fills IpAyar, reached from a freshly started MainActivity, with the kitchen-app box ticked,
	 * then submits and waits. The password decides whether the connection succeeds.
	 */
	private IpAyar ayarEkrani(String sifre) {
		IpAyar ekran = TestOrtami.sonraki(Robolectric.buildActivity(MainActivity.class).setup().get(), IpAyar.class);
		ekran.ip.setText("127.0.0.1");
		ekran.isim.setText("garson");
		ekran.sifre.setText(sifre);
		ekran.checkboxMutfakUygulamasi.setChecked(true);
		ekran.gonder.performClick();
		TestOrtami.bekle();
		return ekran;
	}

	// J1: bağlantı kaydedilir, lokasyonlar listelenir, seçilen lokasyon kaydedilir
	@Test
	public void ayarlarKaydedilirVeLokasyonSecilir() throws Exception {
		IpAyar ekran = ayarEkrani("advan123");
		// Saved field order is address, ADVAN, user, password, then three flags. The final 1 comes
		// from the ticked kitchen checkbox.
		assertEquals("127.0.0.1,ADVAN,garson,advan123,0,0,1", dosyaOku.read("MutfakIpOku.txt", ekran).get(0));
		// Two locations are listed. Saving with none picked must toast and keep the screen open.
		assertEquals(2, ekran.lv.getCount());

		ekran.lokasyonKaydet.performClick();
		assertEquals(ekran.getString(R.string.lutfenLokasyonSeciniz), ShadowToast.getTextOfLatestToast());
		assertFalse(ekran.isFinishing());

		shadowOf(ekran.lv).performItemClick(1);
		ekran.lokasyonKaydet.performClick();
		// Clicking position 1 stores location id 2, so the file holds the id, not the list
		// position.
		assertEquals("2", dosyaOku.read("MutfakIdOku.txt", ekran).get(0));
		assertTrue(ekran.isFinishing());
	}

	// J1: yanlış şifre bağlanamaz, ayar kaydedilmez; kayıtlı ayarlar ve onların bağlantısı yerinde kalır
	@Test
	public void yanlisSifreUyariVerir() throws Exception {
		// Settings already exist before the wrong-password attempt, so the asserts can prove they
		// survive it together with the live Db connection.
		TestOrtami.ayarlar("0,0,0");
		IpAyar ekran = Robolectric.buildActivity(IpAyar.class).setup().get();
		ekran.sifre.setText("yanlis");
		ekran.gonder.performClick();
		assertEquals(ekran.getString(R.string.veritabaniAyarlariniKontrolEdin), ShadowToast.getTextOfLatestToast());
		// lv stays null because a failed connection never builds the location list.
		assertNull(ekran.lv);
		assertEquals(TestOrtami.AYAR + ",0,0,0", dosyaOku.read("MutfakIpOku.txt", ekran).get(0));
		assertEquals("1", dosyaOku.read("MutfakIdOku.txt", ekran).get(0));
		assertTrue(Db.Instance().isConnection());
	}

	// J1: lokasyon seçilmeden geri dönülemez
	@Test
	public void lokasyonsuzGeriDonulmez() {
		IpAyar ekran = TestOrtami.sonraki(Robolectric.buildActivity(MainActivity.class).setup().get(), IpAyar.class);
		// Back is sent through onKeyDown directly. With no location saved yet, it is refused by
		// toast and the screen stays.
		ekran.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertEquals(ekran.getString(R.string.onceLokasyonAyariYapilmalidir), ShadowToast.getTextOfLatestToast());
		assertFalse(ekran.isFinishing());
	}

	// J3: doğru PIN hoş geldin der, Bolumler'i açar, garsonun taşıma yetkisi tutulur
	@Test
	public void dogruPinBolumleriAcar() throws Exception {
		TestOrtami.ayarlar("0,0,0");
		MainActivity main = TestOrtami.giris("1234");
		assertEquals(main.getString(R.string.hosgeldiniz) + " Ahmet", ShadowToast.getTextOfLatestToast());
		Intent bolumler = shadowOf(main).getNextStartedActivity();
		assertEquals(Bolumler.class.getName(), bolumler.getComponent().getClassName());
		// The logged-in waiter's id, 1 here, reaches Bolumler as garsonId.
		assertEquals(1, bolumler.getIntExtra("garsonId", 0));
		assertTrue(Genel.isMasaTasima);

		// Genel.isMasaTasima is a shared static rewritten on every login, so the second waiter's
		// PIN turns it off.
		TestOrtami.giris("5678");
		assertFalse(Genel.isMasaTasima);
	}

	// J3: yanlış PIN hataliSifre der ve alanı temizler; CE ve * de temizler
	@Test
	public void yanlisPinAlaniTemizler() throws Exception {
		TestOrtami.ayarlar("0,0,0");
		MainActivity main = TestOrtami.giris("9999");
		assertEquals(main.getString(R.string.hataliSifre), ShadowToast.getTextOfLatestToast());
		assertEquals("", ((Button) main.findViewById(R.id.Ekran)).getText().toString());
		assertNull(shadowOf(main).getNextStartedActivity());

		// CE clears the typed 1 and * clears the typed 2, leaving yaz empty.
		main.findViewById(R.id.bir).performClick();
		main.findViewById(R.id.Ce).performClick();
		main.findViewById(R.id.iki).performClick();
		main.findViewById(R.id.yildiz).performClick();
		assertEquals("", main.yaz);
	}
}
