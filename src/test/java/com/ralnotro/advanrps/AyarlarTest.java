/*
 * Robolectric tests for the printer settings screen and for the log-sharing long press on the PIN
 * screen. Settings are saved on one YaziciAyarlari instance and checked on a newly built one, so
 * each assertion reads what was persisted rather than the live views. Bonded Bluetooth devices are
 * faked through Robolectric shadows.
 */
package com.ralnotro.advanrps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AyarlarTest {

	/**
	 * A freshly built MainActivity starts IpAyar, and the first child of its Linear1 row opens
	 * YaziciAyarlari.
	 */
	private YaziciAyarlari yaziciAyarlariniAc() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		IpAyar ipAyar = TestOrtami.sonraki(main, IpAyar.class);
		ViewGroup alt = ipAyar.findViewById(R.id.Linear1);
		alt.getChildAt(0).performClick();
		return TestOrtami.sonraki(ipAyar, YaziciAyarlari.class);
	}

	// J2: ağ yazıcısı IP ile kaydedilir ve yeniden açınca görünür
	@Test
	public void agYazicisiKaydedilirVeGeriGelir() {
		YaziciAyarlari ekran = yaziciAyarlariniAc();
		((EditText) ekran.findViewById(R.id.ipAdres)).setText("127.0.0.1");
		ekran.kaydetClick(null);
		assertTrue(ekran.isFinishing());

		// A second instance built from scratch can only show rd1 checked and the address if
		// kaydetClick stored them.
		YaziciAyarlari yeniden = Robolectric.buildActivity(YaziciAyarlari.class).setup().get();
		assertTrue(((RadioButton) yeniden.findViewById(R.id.rd1)).isChecked());
		assertEquals("127.0.0.1", ((EditText) yeniden.findViewById(R.id.ipAdres)).getText().toString());
	}

	// J2: Bluetooth yazıcı eşleşmiş cihazlardan adıyla seçilip kaydedilir
	@Test
	public void bluetoothYaziciSecilipKaydedilir() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The shadow adapter reports this one device as bonded under the name FisYazici, so it is
		// at position 0 of the selection dialog.
		BluetoothDevice cihaz = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(cihaz).setName("FisYazici");
		shadowOf(adapter).setBondedDevices(Collections.singleton(cihaz));

		YaziciAyarlari ekran = yaziciAyarlariniAc();
		((RadioButton) ekran.findViewById(R.id.rd2)).setChecked(true);
		ekran.cihazSec(null);
		ShadowAlertDialog secim = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		secim.clickOnItem(0);
		ekran.kaydetClick(null);

		YaziciAyarlari yeniden = Robolectric.buildActivity(YaziciAyarlari.class).setup().get();
		assertTrue(((RadioButton) yeniden.findViewById(R.id.rd2)).isChecked());
		assertEquals("FisYazici", ((EditText) yeniden.findViewById(R.id.cihaz)).getText().toString());
	}

	// J4: * tuşuna ikinci uzun basış uygulamanın günlüğünü dosyaya yazıp e-posta paylaşımına verir, üçüncüsü siler
	@Test
	public void ikinciUzunBasisLoguPostayaVerir() throws Exception {
		// Three trailing setting flags, all off here. GirisTest shows that the last one is the
		// kitchen-app checkbox.
		TestOrtami.ayarlar("0,0,0");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.yildiz).performLongClick();
		// The first long press starts nothing. Only the second hands off the log.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		main.findViewById(R.id.yildiz).performLongClick();

		Intent secici = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, secici.getAction());
		Intent posta = secici.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, posta.getAction());
		Uri dosya = posta.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("logcat.txt", dosya.getLastPathSegment());

		// logcat (stubs/bin/logcat) ayrı süreçte yazar: uygulamanın günlüğü dosyaya gelene dek beklenir
		File kayit = new File(dosya.getPath());
		// Read errors count as not ready yet, so a file that does not exist yet keeps the wait
		// going.
		TestOrtami.bekle(() -> {
			try {
				return new String(Files.readAllBytes(kayit.toPath())).contains("MainActivity");
			} catch (IOException e) {
				return false;
			}
		});
		// The third long press removes the file and reports success by toast.
		main.findViewById(R.id.yildiz).performLongClick();
		assertFalse(kayit.exists());
		assertEquals(main.getString(R.string.islemBasarili), ShadowToast.getTextOfLatestToast());
	}
}
