/*
 * Keeps one shared, time-limited cache of item notes read from the database. It holds
 * item-specific notes, each tagged with its item id, and general notes, each with id 0. Instance()
 * hands out the cached object and builds a new one once it is older than Genel.YENILEME_SURESI
 * minutes. getNotOzelList filters the item notes by id and remembers ids that have no notes, so
 * later calls skip the scan. reset() empties the lists and drops the shared reference, so the next
 * Instance() reloads from the database.
 */
package Satis;

import com.ralnotro.advanrps.Db;
import com.ralnotro.advanrps.Genel;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class StockNotes {

	/**
	 * Creation time of the current instance. It is compared in whole minutes against the refresh
	 * period.
	 */
	private static Date cacheTime = null;
	private static StockNotes stockNotes = null;
	private ArrayList<StokNotlari> ozel;
	private ArrayList<StokNotlari> genel;
	private ArrayList<Integer> NotOzelList;

	public static StockNotes Instance() {
		// This is true only on the very first call. reset() never clears cacheTime.
		if (cacheTime == null) {
			cacheTime = Calendar.getInstance().getTime();
		}
		// This also runs after reset(), which nulls stockNotes without touching cacheTime, so a
		// reset always forces a reload.
		if (stockNotes == null) {
			stockNotes = new StockNotes();
			cacheTime = Calendar.getInstance().getTime();
		} else {
			Date date = Calendar.getInstance().getTime();
			// Integer division truncates to whole minutes: a gap of 150000 ms becomes 150 s and
			// then 2 minutes.
			int diff = (int) ((date.getTime() - cacheTime.getTime()) / 1000 / 60);
			// Strictly greater, so the instance survives for the full period plus up to one more
			// minute.
			if (diff > Genel.YENILEME_SURESI) {
				stockNotes = new StockNotes();
				cacheTime = Calendar.getInstance().getTime();
			}
		}

		return stockNotes;

	}

	private StockNotes() {
		ResultSet rs = null;
		ResultSet rs2 = null;
		// Both lists start null so the loading blocks below run. A null list here means nothing
		// has been loaded yet.
		ozel = null;
		genel = null;
		NotOzelList = new ArrayList<Integer>();

		try {
			// Below 25 percent signal both lists stay empty, and this instance is still cached
			// until the next rebuild.
			if (Genel.context != null
					&& Genel.getWifiSignalPercent(Genel.context.get()) < 25) {
				ozel = new ArrayList<StokNotlari>();
				genel = new ArrayList<StokNotlari>();
				return;
			}
			// Given the assignment above, this is always true inside the constructor.
			if (ozel == null) {
				ozel = new ArrayList<StokNotlari>();
				rs = Db.Instance().yemekNotlariGetirTumuStoklu();
				while (rs.next()) {
					// STOKID is kept so getNotOzelList can match notes to an item.
					ozel.add(new StokNotlari(rs.getInt("STOKID"), rs
							.getString("ADI"),
							rs.getBigDecimal("EKFIYAT"), ""));
				}
			}

			if (genel == null) {
				genel = new ArrayList<StokNotlari>();
				rs2 = Db.Instance().yemekNotlariGetirTumu();
				while (rs2.next()) {
					// General notes are not tied to an item, so each gets id 0.
					genel.add(new StokNotlari(0, rs2.getString("ADI"),
							rs2.getBigDecimal("EKFIYAT"), ""));

				}
			}

		} catch (Exception e) {
			// If the first query throws, genel stays null and getNotGenelList returns null until
			// the next rebuild.
			e.printStackTrace();
		} finally {
			Db.closeResultSet(rs);
			Db.closeResultSet(rs2);
		}
	}

	public ArrayList<StokNotlari> getNotOzelList(int stokID) {
		ArrayList<StokNotlari> list = new ArrayList<StokNotlari>();

		// Ids already known to have no notes return an empty list without scanning ozel.
		if (!NotOzelList.contains(stokID)) {
			for (StokNotlari s : ozel) {
				if (s.getId() == stokID)
					list.add(s);
			}

			// Only ids that matched nothing are remembered. Ids that have notes are rescanned on
			// every call.
			if (list.size() == 0)
				NotOzelList.add(stokID);

		}

		return list;
	}

	public ArrayList<StokNotlari> getNotGenelList() {
		// Returns the cached list itself, so changes made by a caller alter the shared cache.
		return genel;
	}

	public void reset() {
		if (ozel != null)
			ozel.clear();
		if (genel != null)
			genel.clear();
		ozel = null;
		genel = null;
		if (NotOzelList != null)
			NotOzelList.clear();
		NotOzelList = null;
		// Clearing the static reference makes the next Instance() build a fresh object whatever
		// cacheTime says.
		stockNotes = null;

	}
}
