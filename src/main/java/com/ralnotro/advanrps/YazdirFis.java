/*
 * Turns a Fis into the ordered Satir rows of a printed receipt. These are the company header and
 * date, a column heading, one fixed-width row per FisDetay, the grand total, table and staff
 * lines, the receipt number and one line per sandalye payment. satirDuzenle pads or cuts each
 * column to its width, so the rows line up. The int given with each row is 2 for most of them, 1
 * for the date and total, and 0 for the blank spacer.
 */
package com.ralnotro.advanrps;

import java.math.BigDecimal;
import java.util.ArrayList;

public class YazdirFis 
{
		
	public ArrayList<Satir> yazdir(Fis fis)
	{
		ArrayList <Satir> satirlar=new ArrayList<Satir>();
		
		
		satirlar.add(new Satir(fis.firmaAdi,2));
		satirlar.add(new Satir(fis.firmaAdres,2));
		satirlar.add(new Satir(fis.firmaTelefon,2));
		satirlar.add(new Satir(fis.firmaIlIlce,2));
		satirlar.add(new Satir(fis.tarih,1));
		satirlar.add(new Satir("*MALI DEGERI YOKTUR*",2));
		satirlar.add(new Satir("-----------------------------------------------",2));
		satirlar.add(new Satir(" ADET  ÜRÜN ADI                FİYAT  TUTAR",2));
		satirlar.add(new Satir("-----------------------------------------------",2));
		
		
		String adet = "";
		String urunAdi = "";
		String fiyat = "0";
		String tutar = "0";
		
		for (int i = 0; i < fis.fisdetay.size(); i++) 
		{
			FisDetay fd=fis.fisdetay.get(i);
			
			adet =fd.getAdet();
			// Zero prices and amounts, and a quantity of "0", print as blanks, so such a row shows
			// only the product name.
			fiyat=fd.getFiyat().compareTo(BigDecimal.ZERO) ==0? "":Util.Formatla(fd.getFiyat());
			tutar=fd.getTutar().compareTo(BigDecimal.ZERO) ==0? "":Util.Formatla(fd.getTutar());
			urunAdi=fd.getUrunAdi();
			
			if (adet.equals("0")) {
				adet="";
			}
			
			// The columns are 1+6+22+7+7 = 43 characters wide, with quantity and name left-aligned
			// and the two numbers right-aligned. For example, quantity "2" gives "2" followed by
			// five spaces; a name longer than 22 characters is cut off.
			satirlar.add(new Satir( " "+satirDuzenle(adet,6,0) + satirDuzenle(urunAdi,22,0) + satirDuzenle(fiyat,7,1) + satirDuzenle(tutar,7,1),2));
			
		}
		
		satirlar.add(new Satir("",0));
		satirlar.add(new Satir("-----------------------------------------------",2));
		// The label is padded to 15 characters, then a colon, then the total right-aligned in 10
		// characters; 12.5 becomes "     12.50".
		satirlar.add(new Satir( satirDuzenle("Genel Toplam", 15, 0) + ":"+satirDuzenle(Util.Formatla(fis.genelToplam),10,1),1));
		satirlar.add(new Satir("-----------------------------------------------",2));
		
		satirlar.add(new Satir(fis.bolumMasa,2));
		satirlar.add(new Satir("S.Elemanı : "+fis.garson,2));
		satirlar.add(new Satir("-----------------------------------------------",2));
		
		satirlar.add(new Satir("Fis No : "+fis.fisNo,2));
		
		
		for (int i = 0; i < fis.sandalye.size(); i++) {
			satirlar.add(new Satir("Sandalye "+ fis.sandalye.get(i).getOdemeAdi() +" : "+Util.Formatla(fis.sandalye.get(i).getTutar()),2));

		}

		return satirlar;
	}

	/**
	 * Returns s at exactly uzunluk characters. Longer text keeps its first uzunluk characters.
	 * Shorter text is padded with spaces, appended when aralik is 0 and prepended for any other
	 * value, so ("5.00", 7, 1) gives "   5.00".
	 */
	private String satirDuzenle(String s, int uzunluk, int aralik) {
		int toFullLength = 0;
		StringBuilder returnValue = new StringBuilder(s);

		if (s.length() == uzunluk)
			return s;
		if (s.length() > uzunluk) 
			return s.substring(0, uzunluk);
		else {
			toFullLength = uzunluk - s.length();
			for (int i = 0; i < toFullLength; i++) {
				if (aralik == 0) {
					returnValue.append(" ");
				} else {
					returnValue.insert(0, " ");
				}
			}
			return returnValue.toString();
		}
	}
	
	
	
	
}
