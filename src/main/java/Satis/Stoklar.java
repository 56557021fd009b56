package Satis;

import java.math.BigDecimal;

/**
 * Product row of a menu group as TER_STOK returns it; menu holds the selectable items of a menu
 * product as name!barcode!extraPrice entries joined by '~', empty for a plain product.
 */
public class Stoklar {

	private int id;
	private String ad;
	private BigDecimal fiyat;
	private String barkod;
	private String zeminRengi;
	private String menu;

	public Stoklar(int id, String ad, BigDecimal fiyat, String barkod, String zeminRengi, String menu) {
		this.id = id;
		this.ad = ad;
		this.fiyat = fiyat;
		this.barkod = barkod;
		this.zeminRengi = zeminRengi;
		this.menu = menu;
	}

	public int getId() {
		return id;
	}

	public String getAd() {
		return ad;
	}

	public BigDecimal getFiyat() {
		return fiyat;
	}

	public String getBarkod() {
		return barkod;
	}

	public String getZeminRengi() {
		return zeminRengi;
	}

	public String getMenu() {
		return menu;
	}
}
