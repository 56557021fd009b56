package com.ralnotro.advanrps;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.lang.ref.WeakReference;

public class Genel {
    public static boolean CheckMutfakUygulamasi = true;               //hazır ürün kontrolü yapılsın mı
    public static WeakReference<? extends Context> context;                    //arka plan işlemlerinin kullandığı context
    public static int BolumId;                                        //Bu gideceği bölümün Idsini tutar
    public static String BolumAd;                                     //Bu gideceği bölümün adını tutar
    private static String androidId = null;                           //Cihazın androidId
    public static int YENILEME_SURESI = 240;                          //Menü grupları, ürünler ve notlar için önbellek yenileme süresi (dakika)
    public static boolean isMasaBolme;                                //Masa bölme işlemi yapılabilir mi
    public static boolean isMasaTasima;                               //Masa taşıma işlemi yapılabilir mi
    public static boolean isNotlarOtomatikAcilsin = false;            //yemek notlarını otomatik acalım mı ürünlerin
    public static boolean isUrunEklerkenKisaTiklamaKullan = false;


    public static String GetAndroidId(Context context) {
        if (androidId == null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    @SuppressWarnings("deprecation")
    public static boolean isConnectionWifi(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return false;
        }
        NetworkInfo mNetInfo;
        mNetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mNetInfo != null && mNetInfo.isConnected();
    }

    @SuppressWarnings("deprecation")
    //region Wifi seviyesini yüzde olarak ifade eder
    public static int getWifiSignalPercent(Context context) {
        int sinyalSiddeti;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return 0;
        }
        int numberOfLevels = 101;                                           //son rakam kaç kat olsun. % için 101 verdik
        sinyalSiddeti = wifiManager.getConnectionInfo().getRssi();       //Wifi sinyal gücü (dBm)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            int percentage = WifiManager.calculateSignalLevel(sinyalSiddeti, numberOfLevels);
            if (percentage > -1 && percentage < 6) {                    //çok düşük çıkarsa kendi hesaplamamızı kullanıyoruz
                return calculateSignalLevel(sinyalSiddeti, numberOfLevels);
            } else {
                return percentage;
            }
        } else {
            return calculateSignalLevel(sinyalSiddeti, numberOfLevels);
        }
    }

    private static int calculateSignalLevel(int rssi, int numLevels) {              //Sinyal seviyesini yüzde ifade eder
        int MIN_RSSI = -100;
        int MAX_RSSI = -55;
        if (rssi <= MIN_RSSI) {
            return 0;
        } else if (rssi >= MAX_RSSI) {
            return numLevels - 1;
        } else {
            float inputRange = (MAX_RSSI - MIN_RSSI);
            float outputRange = (numLevels - 1);
            return (int) ((rssi - MIN_RSSI) * outputRange / inputRange);
        }
    }
}
