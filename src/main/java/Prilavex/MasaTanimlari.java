/*
 * Plain holder for one table entry: six fields set together in the constructor, each with a getter
 * and a setter and no checks, so any value passed in, null included, is stored as given.
 */
package Prilavex;

import java.math.BigDecimal;

/**
 * Mutable row for one table button in PrilavexAdapter. A nonzero masaDurumu paints the button red,
 * and the adapter also passes it to adisyonYazdirIcerik.
 */
public class MasaTanimlari {
	private int id;
	private String ad;
	/**
	 * The shown adapter never reads zeminRengi; the button color comes from masaDurumu alone.
	 */
	private String zeminRengi;
	private int masaDurumu;
	private int ustId;
	/**
	 * Must be non-null for a tap in PrilavexAdapter, which calls toString on it for the "tutar"
	 * extra.
	 */
	private BigDecimal tutar;
	
	public MasaTanimlari(int id,String ad,String zeminRengi,int masaDurumu,int ustId,BigDecimal tutar){
		this.id=id;
		this.ad=ad;
		this.zeminRengi=zeminRengi;
		this.masaDurumu=masaDurumu;
		this.ustId=ustId;
		this.tutar=tutar;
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

	public String getZeminRengi() {
		return zeminRengi;
	}

	public void setZeminRengi(String zeminRengi) {
		this.zeminRengi = zeminRengi;
	}

	public int getMasaDurumu() {
		return masaDurumu;
	}

	public void setMasaDurumu(int masaDurumu) {
		this.masaDurumu = masaDurumu;
	}

	public int getUstId() {
		return ustId;
	}

	public void setUstId(int ustId) {
		this.ustId = ustId;
	}

	public BigDecimal getTutar() {
		return tutar;
	}

	public void setTutar(BigDecimal tutar) {
		this.tutar = tutar;
	}
}
