package com.ralnotro.advanrps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Testlerin ortak ortamı: iyi çeken Wi-Fi, stubs/veritabani.sh'in açtığı ADVAN'a kayıtlı ayarlar ve
 * uygulamanın başlattığı ekranı açmak.
 */
class TestOrtami {
	static final String AYAR = "127.0.0.1,ADVAN,garson,advan123";

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Wi-Fi bağlı ve sinyal güçlü (-50 dBm). */
	static void wifiIyi() {
		Context c = context();
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setRssi(-50);
		shadowOf((WifiManager) c.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	/** Ayarlar ekranında kaydedilmiş gibi: bağlantı (seçenekler: notlar, kısa tıklama, mutfak) ve lokasyon 1. */
	static void ayarlar(String secenekler) throws Exception {
		wifiIyi();
		Db.Instance("127.0.0.1", "ADVAN", "garson", "advan123");
		dosyaOku.deletefile("MutfakIpOku.txt", context());
		dosyaOku.write("MutfakIpOku.txt", context(), AYAR + "," + secenekler);
		dosyaOku.write("MutfakIdOku.txt", context(), "1");
	}

	/** Kaynak ekranın başlattığı sonraki ekranı açar. */
	static <T extends Activity> T sonraki(Activity kaynak, Class<T> tur) {
		Intent intent = shadowOf(kaynak).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(tur.getName()))
			throw new AssertionError(tur.getSimpleName() + " açılmadı: " + intent);
		return Robolectric.buildActivity(tur, intent).setup().get();
	}

	static void bekle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Veritabanına doğrudan bir komut (mutfağın ya da başka bir cihazın yaptığı). */
	static void sql(String komut) throws Exception {
		try (java.sql.Statement st = Db.Instance().conn.createStatement()) {
			st.execute(komut);
		}
	}

	/** PIN'i tuş takımından girer; doğruysa açılan Bolumler ekranını döner. */
	static MainActivity giris(String pin) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] tuslar = {R.id.sifir, R.id.bir, R.id.iki, R.id.uc, R.id.dort, R.id.bes, R.id.alti, R.id.yedi, R.id.sekiz, R.id.dokuz};
		for (char c : pin.toCharArray())
			main.findViewById(tuslar[c - '0']).performClick();
		return main;
	}

	/** Arka plan işi (AsyncTask, zamanlayıcı) bitene dek ana iş parçacığını yürütür, en çok 15 sn. */
	static void bekle(java.util.function.BooleanSupplier kosul) throws InterruptedException {
		for (int i = 0; i < 300 && !kosul.getAsBoolean(); i++) {
			Thread.sleep(50);
			bekle();
		}
		if (!kosul.getAsBoolean())
			throw new AssertionError("beklenen olmadı");
	}
}
