package com.ralnotro.advanrps;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Ağ yazıcısına fiş basar: yazıcının IP adresindeki ham yazdırma portuna (9100) satırları ESC/POS
 * olarak gönderir ve bağlantıyı kapatır.
 */
public class Yazdir extends AsyncTask<Void, Void, Boolean> {
	private static final int PORT = 9100;
	private ArrayList<Satir> satirlar;
	private String ip;

	public Yazdir(ArrayList<Satir> satirlar, String ip) {
		this.satirlar = satirlar;
		this.ip = ip;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try (Socket socket = new Socket(ip, PORT)) {
			OutputStream out = socket.getOutputStream();
			out.write(fisBaytlari(satirlar));
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Ağ ve Bluetooth yazıcının ortak bayt düzeni: tur 0 boş satır, 1 koyu, 2 normal yazı. Türkçe
	 * harfler için PC857 kod sayfası seçilir; sonda kağıt ilerletilip kesilir.
	 */
	static byte[] fisBaytlari(ArrayList<Satir> satirlar) {
		Charset turkce = Charset.forName("IBM857");
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(new byte[]{0x1B, 0x40, 0x1B, 0x74, 13}, 0, 5);            // ESC @ ilk durum, ESC t 13 PC857
		for (Satir s : satirlar) {
			if (s.getTur() == 1)
				b.write(new byte[]{0x1B, 0x45, 1}, 0, 3);                     // ESC E 1 koyu
			if (s.getTur() != 0) {
				byte[] yazi = s.getYazi() == null ? new byte[0] : s.getYazi().getBytes(turkce);
				b.write(yazi, 0, yazi.length);
			}
			if (s.getTur() == 1)
				b.write(new byte[]{0x1B, 0x45, 0}, 0, 3);                     // ESC E 0 normal
			b.write('\n');
		}
		b.write(new byte[]{0x1B, 0x64, 4, 0x1D, 0x56, 1}, 0, 6);            // 4 satır ilerlet, kes
		return b.toByteArray();
	}
}
