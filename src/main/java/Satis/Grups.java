/*
 * Shared static cache of all menu groups. Instance rebuilds it when missing or older than
 * Genel.YENILEME_SURESI minutes, and the constructor loads each group's products right away.
 */
package Satis;

import com.ralnotro.advanrps.Db;
import com.ralnotro.advanrps.Genel;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Grups {
	public ArrayList<Grup> Liste;		
	private static Grups grups = null;
	private static Date cacheTime = null;
	
	public static Grups Instance(){
		if (cacheTime==null){
			cacheTime = Calendar.getInstance().getTime();
		}
		Date Yenile = Calendar.getInstance().getTime();
		long diff = Yenile.getTime() - cacheTime.getTime();
		diff = diff / 1000;
		diff = diff / 60;		
		if (diff > Genel.YENILEME_SURESI || grups==null){
			grups = new Grups();	
			cacheTime = Calendar.getInstance().getTime();
		}
		return grups;
	}
	
	private Grups() {
		ResultSet liste = null;
		Liste = null;
		// With a known context and a signal below 25, no query runs and Liste stays null, yet
		// Instance still caches this object until it expires.
		if(Genel.context!=null){
			int sinyalgucu = Genel.getWifiSignalPercent(Genel.context.get());
			if(sinyalgucu<25){
				return;
			}
		}
		try {
			liste = Db.Instance().MenuGroup();
			Liste = new ArrayList<Grup>();
			int i = 0;
			while (liste.next()) {
				Liste.add(new Grup(liste.getInt("ID")
						,liste.getInt("USTID")
						,liste.getString("ADI")
						,liste.getString("ZEMINRENGI")));
				// i is the index of the group just added.
				Liste.get(i).GetStockToData();
				i++;
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}  finally {
			Db.closeResultSet(liste);
		}
	}
	
	/**
	 * Clears the list that callers may still hold, and nulls the static instance so the next
	 * Instance call builds a new one.
	 */
	public void reset(){
		if (Liste != null){
			Liste.clear();
		}
		Liste=null;
		grups=null;
	}
	
}
