/*
 * Finds the bonded Bluetooth device whose name equals the given one. It then sends that device the
 * receipt bytes Yazdir.fisBaytlari builds from Util.satirlar, over an RFCOMM socket. The
 * constructor returns at once, connecting and writing run on a new thread, and failures there are
 * only printed.
 */
package com.ralnotro.advanrps;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Util.satirlar'ı adı verilen eşleşmiş Bluetooth yazıcıya seri port profili (SPP) ile basar. Bağlantı
 * ve yazma arka planda yapılır, soket Util.mmSocket'te tutulur.
 */
public class YazdirBluetooth {
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public YazdirBluetooth(final Activity activity, String cihazAdi) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice yazici = null;
		// A missing adapter falls through to the same not-found toast. The first bonded device
		// with an exactly equal name wins.
		if (adapter != null) {
			for (BluetoothDevice device : adapter.getBondedDevices()) {
				if (cihazAdi.equals(device.getName())) {
					yazici = device;
					break;
				}
			}
		}
		if (yazici == null) {
			Toast.makeText(activity, activity.getString(R.string.yaziciBulunamadi) + " " + cihazAdi, Toast.LENGTH_LONG).show();
			return;
		}
		final BluetoothDevice cihaz = yazici;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Util.satirlar is read here on the worker thread when it runs, not when the
					// constructor is called.
					Util.mmSocket = cihaz.createRfcommSocketToServiceRecord(SPP_UUID);
					Util.mmSocket.connect();
					OutputStream out = Util.mmSocket.getOutputStream();
					out.write(Yazdir.fisBaytlari(Util.satirlar));
					out.flush();
					out.close();
					Util.mmSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
