package com.ralnotro.advanrps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MutfakTest {

	// J13: mutfak seçeneğiyle girişte servis başlar; hazır ürün titreşim ve masayı anan uyarı getirir, Tamam teslim alır
	@Test
	public void hazirUrunUyarisiVeTeslim() throws Exception {
		TestOrtami.ayarlar("0,0,1");
		MainActivity main = TestOrtami.giris("1234");
		TestOrtami.sql("UPDATE GECICIFISDETAY SET HAZIR=1 WHERE FISID=(SELECT ID FROM GECICIBASLIK WHERE MASAID=103)");
		ServiceController<MyService> servis = Robolectric.buildService(MyService.class, shadowOf(main).getNextStartedService()).create();
		try {
			TestOrtami.bekle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog uyari = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("3 Masasinda Hazir Ürünler Var", shadowOf(uyari).getMessage().toString());
			assertEquals(2500, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

			// uyarı açıkken başka masanın ürünü hazır olur ve bir yoklama daha geçer; Tamam yine masa 3'ü teslim alır
			TestOrtami.sql("UPDATE GECICIFISDETAY SET HAZIR=1 WHERE FISID=(SELECT ID FROM GECICIBASLIK WHERE MASAID=102)");
			Thread.sleep(10500);
			TestOrtami.bekle();
			uyari.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			TestOrtami.bekle();
			assertEquals("1", Db.Instance().getString("SELECT MIN(TESLIM) AS T FROM GECICIFISDETAY WHERE HAZIR=1 AND FISID=(SELECT ID FROM GECICIBASLIK WHERE MASAID=103)", "T"));
		} finally {
			servis.destroy();
		}
	}

	// J13: durdurulan servis aynı süreçte yeniden başlar
	@Test
	public void servisYenidenBaslar() {
		Robolectric.buildService(MyService.class).create().destroy();
		Robolectric.buildService(MyService.class).create().destroy();
	}
}
