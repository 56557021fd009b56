/*
 * Static helpers and shared state. They hold the Bluetooth socket, print rows, stock notes and the
 * product being edited (UrunNotlari reads and replaces its notes), and they wrap number parsing
 * and formatting.
 */
package com.ralnotro.advanrps;

import Satis.SecilenUrunler;
import Satis.StokNotlari;

import android.bluetooth.BluetoothSocket;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class Util {
	public static BluetoothSocket  mmSocket;
	public static ArrayList<Satir> satirlar;
	
	public static ArrayList<StokNotlari> stokNotlari=new ArrayList<StokNotlari>();
	
	public static SecilenUrunler itemSecilenUrun=null;
	/**
	 * Joins the two as text and parses the result. For example, "12" and 5 give 125;
	 * NumberFormatException is thrown for non-digit text or a value above int range.
	 */
	public static int getMasaId(String table,int id) {
		String masaId = table + id;
		return Integer.parseInt(masaId);
	}
	
	public static String intToString(int aranan) 
	{
		return Integer.toString(aranan);
	}
	
	public static int stringToInt(String rakam){
		return Integer.parseInt(rakam);
	}
	public static long StringToLong(String rakam) 
	{
		return Long.parseLong(rakam);
	}
	
	public static double stringToDouble(String sayi) 
	{
		return Double.parseDouble(sayi);    
	}
	public static String DoubleTostring(double d) {
        return Double.toString(d);
    }
	
	/**
	 * Strips trailing zeros and a bare trailing dot only when a dot exists: "2.50" becomes "2.5"
	 * and "3.00" becomes "3", while "100" is returned unchanged.
	 */
	public static String zeroCleaner(String deger) {
		if (!deger.contains("."))
			return deger;

		deger = deger.replaceAll("\\.?0*$", "");
		return deger;
	}
	
	/**
	 * Returns the first position of the largest non-null value, or -1 for an empty or all-null
	 * list; ties keep the earlier index, so [3, null, 7, 7] gives 2.
	 */
	public static int maxIndex(ArrayList<Integer> list) {

		Integer i = 0, maxIndex = -1, max = null;
		for (Integer el : list) {
			if (el != null && (max == null || el > max)) {
				max = el;
				maxIndex = i;
			}
			i++;
		}
		return maxIndex;
	}
	
	/**
	 * Always gives two decimals rounded half-up with English grouping: 1234.5 gives "1,234.50" and
	 * 2.345 gives "2.35".
	 */
	public static String Formatla(BigDecimal deger) 
	{
		NumberFormat formatter = DecimalFormat.getInstance(Locale.ENGLISH);
		formatter.setRoundingMode(RoundingMode.HALF_UP);
		formatter.setMinimumFractionDigits(2);
		formatter.setMaximumFractionDigits(2);
		return formatter.format(deger);
	}
}
