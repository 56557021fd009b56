/*
 * Mutable entry for one selected product. SecilenUrunlerAdapter reads ad, miktar, carpan,
 * secilenMenuUrunAd and the not list from it to draw each row. All twelve fields are set in the
 * constructor and can be changed through setters with no checks.
 */
package Satis;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SecilenUrunler{
	private int id;
	private String ad;
	private BigDecimal fiyat;
	private String barkod;
	private String zeminRengi;
	private BigDecimal miktar;
	/**
	 * The adapter shows carpan only when it is above 1, and any value equal to 2 is shown as D.
	 */
	private BigDecimal carpan;
	private int sandalye;
	private boolean kayitli;
	/**
	 * Held by reference; the adapter accepts null here and then shows no notes.
	 */
	private ArrayList<StokNotlari> not;
	private String secilenMenuUrunu;
	/**
	 * Must not be null when the row is drawn, because the adapter calls trim on it; an empty or
	 * blank value adds no second line.
	 */
	private String secilenMenuUrunAd;
	
	
	
	public SecilenUrunler(int id,
			String ad,
			BigDecimal fiyat,
			String barkod,
			String zeminRengi,
			BigDecimal miktar,
			BigDecimal carpan,
			int sandalye,
			boolean kayitli,
			ArrayList<StokNotlari> not,
			String secilenMenuUrunu,
			String secilenMenuUrunAd){
		this.id = id;
		this.ad = ad;
		this.fiyat = fiyat;
		this.barkod = barkod;
		this.zeminRengi = zeminRengi;
		this.miktar = miktar;
		this.carpan = carpan;
		this.sandalye = sandalye;
		this.kayitli = kayitli;
		this.not= not;
		this.secilenMenuUrunu=secilenMenuUrunu;
		this.secilenMenuUrunAd=secilenMenuUrunAd;
	}



	public int getId() {
		return id;
	}



	public void setId(int id) {
		this.id = id;
	}



	public String getAd() {
		return ad;
	}



	public void setAd(String ad) {
		this.ad = ad;
	}



	public BigDecimal getFiyat() {
		return fiyat;
	}



	public void setFiyat(BigDecimal fiyat) {
		this.fiyat = fiyat;
	}



	public String getBarkod() {
		return barkod;
	}



	public void setBarkod(String barkod) {
		this.barkod = barkod;
	}



	public String getZeminRengi() {
		return zeminRengi;
	}



	public void setZeminRengi(String zeminRengi) {
		this.zeminRengi = zeminRengi;
	}



	public BigDecimal getMiktar() {
		return miktar;
	}



	public void setMiktar(BigDecimal miktar) {
		this.miktar = miktar;
	}



	public BigDecimal getCarpan() {
		return carpan;
	}



	public void setCarpan(BigDecimal carpan) {
		this.carpan = carpan;
	}



	public int getSandalye() {
		return sandalye;
	}



	public void setSandalye(int sandalye) {
		this.sandalye = sandalye;
	}



	public boolean isKayitli() {
		return kayitli;
	}



	public void setKayitli(boolean kayitli) {
		this.kayitli = kayitli;
	}



	public ArrayList<StokNotlari> getNot() {
		return not;
	}



	/**
	 * Replaces the reference, so later changes to the old list no longer affect this entry.
	 */
	public void setNot(ArrayList<StokNotlari> not) {
		this.not = not;
	}
	
	public String getSecilenMenuUrunu() {
		return secilenMenuUrunu;
	}



	public void setSecilenMenuUrunu(String secilenMenuUrunu) {
		this.secilenMenuUrunu = secilenMenuUrunu;
	}



	public String getSecilenMenuUrunAd() {
		return secilenMenuUrunAd;
	}



	public void setSecilenMenuUrunAd(String secilenMenuUrunAd) {
		this.secilenMenuUrunAd = secilenMenuUrunAd;
	}
	
}
