/*
 * Mutable value holder for one note option: item id (0 for general notes in StockNotes), display
 * name, extra price and a selected barcode.
 */
package Satis;

import java.math.BigDecimal;

public class StokNotlari {

	private int id;
	private String ad;
	private BigDecimal ekFiyat;
	/**
	 * The "" default is always overwritten by the constructor argument.
	 */
	private String secilenBarkod = "";

	public StokNotlari(int id, String ad, BigDecimal ekFiyat, String barkod) {
		this.id = id;
		this.ad = ad;
		this.ekFiyat = ekFiyat;
		this.secilenBarkod = barkod;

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

	public BigDecimal getEkFiyat() {
		return ekFiyat;
	}

	public void setEkFiyat(BigDecimal ekFiyat) {
		this.ekFiyat = ekFiyat;
	}

	public String getSecilenBarkod() {
		return secilenBarkod;
	}

	public void setSecilenBarkod(String secilenBarkod) {
		this.secilenBarkod = secilenBarkod;
	}

}
