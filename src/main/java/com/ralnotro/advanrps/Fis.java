/*
 * Plain holder for a printable receipt: adisyonYazdirIcerik fills the header fields from the first
 * row, fisdetay with item and add-on lines, and sandalye with per-chair totals. It does not set
 * id, toplam or iskontoToplam.
 */
package com.ralnotro.advanrps;

import java.math.BigDecimal;
import java.util.ArrayList;

public class Fis {
    public int id;
    public String firmaAdi;
    public String firmaAdres;
    public String firmaTelefon;
    public String firmaIlIlce;
    public int fisNo;
    public String garson;
    public String tarih;
    public BigDecimal genelToplam;
    public BigDecimal toplam;
    public BigDecimal iskontoToplam;
    public ArrayList<FisDetay> fisdetay;
    public ArrayList<FisOdeme> sandalye;
    public String bolumMasa;
}
