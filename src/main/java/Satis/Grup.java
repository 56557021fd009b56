/*
 * Holds one menu group and a time-limited cache of its products. GetUruns reloads through
 * GetStockToData when the list is missing or older than Genel.YENILEME_SURESI minutes.
 * GetStockToData fills the list from Db.MenuIcerik.
 */
package Satis;

import com.ralnotro.advanrps.Db;
import com.ralnotro.advanrps.Genel;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Grup {
	
	private int id;
	private int ustId;
	private String ad;
	private String zeminRengi;
	private ArrayList<Stoklar> stocks = null;
	private Date cacheTime = null;
	

	Grup(int id, int ustId, String ad, String zeminRengi){
		this.id=id;
		this.ustId=ustId;
		this.ad = ad;
		this.zeminRengi=zeminRengi;
	}
	
	public int getId(){
		return this.id;
	}
	
	public int getUstId(){
		return this.ustId;
	}
	
	public String getAd(){
		return this.ad;
	}
	
	public String getZeminRengi(){
		return this.zeminRengi;
	}

	/**
	 * Age is in whole minutes, truncated. With YENILEME_SURESI 5, a cache that is 5 min 59 s old
	 * gives diff 5 and is kept, while one that is 6 minutes old reloads.
	 */
	public ArrayList<Stoklar> GetUruns() {
		if (cacheTime==null){
			cacheTime = Calendar.getInstance().getTime();
		}
		Date Yenile = Calendar.getInstance().getTime();
		long diff = Yenile.getTime() - cacheTime.getTime();
		diff = diff / 1000;
		diff = diff / 60;
		if (diff > Genel.YENILEME_SURESI || stocks==null){
			GetStockToData();
		}
		return stocks;
	}
	

	void GetStockToData(){
		ResultSet liste = null;
		try {			
			// The list and time are reset before the query, so a failed load leaves an empty or
			// partial list, not null, and is not retried until it expires.
			stocks = new ArrayList<Stoklar>();
			cacheTime = Calendar.getInstance().getTime();
			liste = Db.Instance().MenuIcerik(this.id);
			
			while (liste.next()) {
				stocks.add(
						new Stoklar(liste.getInt("ID")
								,liste.getString("ADI")
								,liste.getBigDecimal("FIYAT")
								,liste.getString("BARKOD")
								,liste.getString("ZEMINRENGI")
								,liste.getString("MENU")));
			}		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed even when reading a row throws.
			Db.closeResultSet(liste);
		}
	}
}
