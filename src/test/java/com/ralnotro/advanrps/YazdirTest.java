/*
 * Checks that printing a table's bill sends a correct receipt to the printer stored in the app's
 * local printer table, once over a network socket and once over Bluetooth. Each test stores a
 * printer row, logs in with PIN 1234, long-presses table 2 and picks the first dialog item. It
 * then reads the bytes the app sent and checks the receipt text.
 */
package com.ralnotro.advanrps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class YazdirTest {

	@Before
	public void ayarlar() throws Exception {
		TestOrtami.ayarlar("0,0,0");
	}

	/** Girişten sonra yazıcıyı kaydeder, masa 2'ye uzun basıp "adisyon yazdır"ı seçer. */
	private void adisyonYazdir(int tur, String deger) {
		MasaListesi liste = MasaTest.salon("1234");
		// The printer row goes into the app's own SQLite file; these tests use type 0 with an IP
		// address and type 1 with a paired device name.
		SQLiteDatabase db = liste.openOrCreateDatabase("ADVANYAZICI.dataLayer", 0, null);
		db.execSQL("INSERT INTO YAZICI(TUR,DEGER) VALUES(?,?)", new Object[]{tur, deger});
		db.close();
		MasaTest.masa(liste, "2").performLongClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
	}

	private static void fisiDogrula(InputStream gelen) throws Exception {
		// Decoded as IBM857 so Turkish letters such as "ı" in "Acılı" compare as written.
		String fis = new String(gelen.readAllBytes(), Charset.forName("IBM857"));
		assertTrue(fis, fis.contains("ADVAN LOKANTA"));
		// (?s) lets .* span line breaks; 2 × 180.00 gives 360.00, and with 20.00 for the ayran the
		// total is 380.00.
		assertTrue(fis, fis.matches("(?s).*2 +Adana Kebap +180\\.00 +360\\.00.*"));
		assertTrue(fis, fis.matches("(?s).*1 +Ayran +20\\.00 +20\\.00.*"));
		assertTrue(fis, fis.contains(" Acılı"));
		assertTrue(fis, fis.matches("(?s).*Genel Toplam +: +380\\.00.*"));
		assertTrue(fis, fis.contains("Salon / 2"));
	}

	// J11: adisyon 127.0.0.1'e kayıtlı ağ yazıcısına 9100 portundan gider
	@Test
	public void agYazicisinaYazdirir() throws Exception {
		try (ServerSocket yazici = new ServerSocket(9100, 1, InetAddress.getByName("127.0.0.1"))) {
			// accept fails after 15 s instead of hanging if nothing connects.
			yazici.setSoTimeout(15000);
			adisyonYazdir(0, "127.0.0.1");
			try (Socket baglanti = yazici.accept()) {
				fisiDogrula(baglanti.getInputStream());
			}
		}
	}

	// J11: adisyon adıyla kayıtlı eşleşmiş Bluetooth yazıcıya gider
	@Test
	public void bluetoothYaziciyaYazdirir() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice cihaz = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(cihaz).setName("FisYazici");
		shadowOf(adapter).setBondedDevices(Collections.singleton(cihaz));
		// Cleared so the wait below passes only once printing opens a new socket.
		Util.mmSocket = null;

		adisyonYazdir(1, "FisYazici");
		TestOrtami.bekle(() -> Util.mmSocket != null);
		fisiDogrula(shadowOf(Util.mmSocket).getOutputStreamSink());
	}
}
