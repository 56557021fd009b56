/*
 * Read-only record of four values, id, ad, ustId and renk, fixed in the constructor, since no
 * setters exist.
 */
package Satis;

public class KategoriTanimlar {
	private int id;
	private String ad;
	private int ustId;
	private String renk;
	
	public KategoriTanimlar(int id,String ad, int ustId,String renk){
		this.id=id;
		this.ad=ad;
		this.ustId=ustId;
		this.renk=renk;
	}

	public int getId() {
		return id;
	}

	public String getAd() {
		return ad;
	}

	public int getUstId() {
		return ustId;
	}

	public String getRenk() {
		return renk;
	}

	
	
}
