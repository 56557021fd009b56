/*
 * Holds one text line with an int kind; YazdirFis builds lists of these to describe a printed
 * receipt.
 */
package com.ralnotro.advanrps;

public class Satir {

	public Satir(String yazi,int tur) {
		this.yazi=yazi;
		this.tur=tur;
	}
	
	private String yazi;
	private int tur;

	public String getYazi() {
		return yazi;
	}

	public void setYazi(String yazi) {
		this.yazi = yazi;
	}

	public int getTur() {
		return tur;
	}

	public void setTur(int tur) {
		this.tur = tur;
	}
	
	
}
