/*
 * Mutable record of fifteen values, all set together in the constructor, each with a getter and a
 * setter and no checks.
 */
package Satis;

import java.math.BigDecimal;

public class SatisKayit {
	
	private int geciciId;
	private int anaFisId;
	private int lokasyonId;
	private int masaLokasyonId;
	private int personelId;
	private int cariId;
	private int masaId;
	private BigDecimal miktar;
	private String barkod;
	private String adi;
	private BigDecimal fiyat;
	private String yemekNotu;
	private int kisi;
	private int sandalye;
	private String secilen;
	
	/**
	 * Parameters follow field order, and the first seven are ints, so swapping two ids compiles
	 * and stores them in the wrong fields without any error.
	 */
	public SatisKayit(int geciciId,int anaFisId,int lokasyonId,int masaLokasyonId,int personelId,int cariId,int masaId,
	BigDecimal miktar,String barkod,String adi,BigDecimal fiyat,String yemekNotu,int kisi,int sandalye, String secilen){
		this.geciciId=geciciId;
		this.anaFisId=anaFisId;
		this.lokasyonId=lokasyonId;
		this.masaLokasyonId=masaLokasyonId;
		this.personelId=personelId;
		this.cariId=cariId;
		this.masaId=masaId;
		// Both BigDecimals are stored as passed, with no scale or rounding, so 2.5 and 2.50 stay
		// different values for equals.
		this.miktar=miktar;
		this.barkod=barkod;
		this.adi=adi;
		this.fiyat=fiyat;
		this.yemekNotu=yemekNotu;
		// kisi and sandalye have no range check; zero or negative values are stored as they are.
		this.kisi=kisi;
		this.sandalye=sandalye;
		// secilen is one String, and whatever format the caller builds is kept verbatim.
		this.secilen=secilen;
	}

	public int getGeciciId() {
		return geciciId;
	}

	public void setGeciciId(int geciciId) {
		this.geciciId = geciciId;
	}

	public int getAnaFisId() {
		return anaFisId;
	}

	public void setAnaFisId(int anaFisId) {
		this.anaFisId = anaFisId;
	}

	public int getLokasyonId() {
		return lokasyonId;
	}

	public void setLokasyonId(int lokasyonId) {
		this.lokasyonId = lokasyonId;
	}

	public int getMasaLokasyonId() {
		return masaLokasyonId;
	}

	public void setMasaLokasyonId(int masaLokasyonId) {
		this.masaLokasyonId = masaLokasyonId;
	}

	public int getPersonelId() {
		return personelId;
	}

	public void setPersonelId(int personelId) {
		this.personelId = personelId;
	}

	public int getCariId() {
		return cariId;
	}

	public void setCariId(int cariId) {
		this.cariId = cariId;
	}

	public int getMasaId() {
		return masaId;
	}

	public void setMasaId(int masaId) {
		this.masaId = masaId;
	}

	public BigDecimal getMiktar() {
		return miktar;
	}

	public void setMiktar(BigDecimal miktar) {
		this.miktar = miktar;
	}

	public String getBarkod() {
		return barkod;
	}

	public void setBarkod(String barkod) {
		this.barkod = barkod;
	}

	public String getAdi() {
		return adi;
	}

	public void setAdi(String adi) {
		this.adi = adi;
	}

	public BigDecimal getFiyat() {
		return fiyat;
	}

	public void setFiyat(BigDecimal fiyat) {
		this.fiyat = fiyat;
	}

	public String getYemekNotu() {
		return yemekNotu;
	}

	public void setYemekNotu(String yemekNotu) {
		this.yemekNotu = yemekNotu;
	}

	public int getKisi() {
		return kisi;
	}

	public void setKisi(int kisi) {
		this.kisi = kisi;
	}

	public int getSandalye() {
		return sandalye;
	}

	public void setSandalye(int sandalye) {
		this.sandalye = sandalye;
	}

	public String getSecilen() {
		return secilen;
	}

	public void setSecilen(String secilen) {
		this.secilen = secilen;
	}	
}
