/*
 * Keeps one shared JDBC connection to a SQL Server database through the jTDS driver and runs the
 * app's stored procedures and table updates over it. The connection URL comes either from an
 * explicit ip, database, user and password, or from the first comma-separated line of an IP file.
 * Instance() returns the singleton and rebuilds it whenever the connection is null or closed.
 * Query helpers hand back ResultSets whose Statement stays open until closeResultSet is called,
 * while Execute closes its own statement. kaydetSiparis and masayiDoluMasayaTasi group their
 * writes in one transaction and turn auto-commit back on afterwards.
 */
package com.ralnotro.advanrps;

import Satis.SatisKayit;

import android.content.Context;
import android.os.StrictMode;
import android.util.Log;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class Db {
    /**
     * Shared by every instance and every query method; it is set to null after a failed connect,
     * so the methods that use it throw if it is reached before a successful Instance().
     */
    static Connection conn = null;
    private static Db dataLayer = null;
    /**
     * Kept across instances: once set, reconnects reuse it and the IP file is not read again.
     */
    private static String url = null;
    static {
        // Allows network calls on the calling thread, including the UI thread, because every query
        // here runs synchronously; the 5-second login timeout bounds how long a failed connect
        // blocks.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        DriverManager.setLoginTimeout(5);
    }
    private Db() {
        try {
            // Registers the jTDS driver so DriverManager can resolve jdbc:jtds URLs; if this fails
            // the error is only printed and conn keeps its previous value.
            Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
            SetConnection();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void SetConnection() {
        try {
            if (Db.url == null) {
                // The file is parsed only when the list is still empty; its first entry must hold
                // at least four comma-separated fields in the order ip, database, user, password,
                // e.g. "host,db,u,p". Fewer fields throw outside the caught types and end in the
                // constructor's catch.
                if (dosyaOku.dosyaIparray.size() == 0)
                    dosyaOku.readIp("MutfakIpOku.txt", Genel.context.get());
                String[] item = dosyaOku.dosyaIparray.get(0).split(",");
                setUrl(item[0], item[1], item[2], item[3]);
            }
            // Replaces the shared connection with a new one for the current URL.
            Db.conn = DriverManager.getConnection(Db.url);
        } catch (SQLException | IOException e) {
            Db.conn = null;                         // eski ayarların bağlantısı yeni ayarların yerine geçmesin
            e.printStackTrace();
        }
    }

    /**
     * Creates the singleton lazily, then checks the connection again, so a first attempt that left
     * conn null is retried once in the same call, and every later call retries while it stays null
     * or closed.
     */
    public static Db Instance() {
        if (dataLayer == null) {
            dataLayer = new Db();
        }
        try {
            if (Db.conn == null || Db.conn.isClosed()) {
                dataLayer = new Db();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataLayer;
    }

    /**
     * Tries new settings; when the attempt leaves conn null the previous URL is restored, so a
     * later Instance() reconnects with the saved settings, although the returned instance still
     * has no connection.
     */
    public static Db Instance(String ip, String dataBase, String kullaniciAdi, String sifre) {
        String eskiUrl = Db.url;
        Db.url = "jdbc:jtds:sqlserver://" + ip + ";" + "databaseName=" + dataBase + ";user=" + kullaniciAdi + ";password=" + sifre;
        dataLayer = new Db();
        if (Db.conn == null)
            Db.url = eskiUrl;                       // bağlanamayan ayar, kayıtlı ayarın bağlantısını bozmasın
        return dataLayer;
    }
    private void setUrl(String ip, String catalog, String username, String password) {
        Db.url = "jdbc:jtds:sqlserver://" + ip + ";" + "databaseName=" + catalog + ";user=" + username + ";password=" + password;
    }

    /**
     * Reports true only if the probe query runs without any exception; a null connection or a
     * missing DUMMY table also reads as no connection.
     */
    public boolean isConnection() {
        ResultSet rs = null;
        boolean returnVal = false;
        try {
            rs = GetResultSet("SELECT TOP 1 ID FROM DUMMY");   // sorgu hata verirse deyimi GetResultSet kapatır
            returnVal = true;                       //eğer hata alırsa gitmez garanti bu satır çalışıyorsa tamam bağlantı var
        } catch (Exception err) {
            Log.e("DB_isConnection", err.getMessage() == null ? "" : err.getMessage());
        } finally {
            closeResultSet(rs);
        }
        return returnVal;
    }

    /**
     * Closes the owning Statement before the set itself, because GetResultSet and garson leave it
     * open on success; null input is ignored and errors are only printed.
     */
    public static void closeResultSet(ResultSet rs) {
        if (rs != null) {
            try {
                Statement st = rs.getStatement();
                if (st != null) {
                    st.close();
                }
                rs.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scroll-insensitive so that isFind can jump to the last row; on success the statement stays
     * open for closeResultSet, and on failure it is closed here before the exception is rethrown.
     */
    private ResultSet GetResultSet(String sql) throws SQLException {
        Statement st = Db.conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        try {
            return st.executeQuery(sql);
        } catch (SQLException e) {
            st.close();
            throw e;
        }
    }

    /**
     * Returns the named column of the first row, "" when there is no row or any error occurs, and
     * null when that column holds SQL NULL.
     */
    public String getString(String sql, String field) {
        ResultSet rs = null;
        String returnValue = "";
        try {
            rs = GetResultSet(sql);
            if (rs != null) {
                if (rs.next()) {
                    returnValue = rs.getString(field);
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        } finally {
            closeResultSet(rs);
        }
        return returnValue;
    }

    /**
     * Exceptions propagate to the caller, and the statement is closed on both paths.
     */
    private void Execute(String sql) throws SQLException {
        Statement st = Db.conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
        try {
            st.execute(sql);
        } finally {
            st.close();
        }
    }

    // Lokasyonları getir
    ResultSet lokasyon() throws SQLException {
        return GetResultSet("EXEC TER_LOKASYONLAR");
    }

    // Garson giriş işlemi
    ResultSet garson(String sifre, Context context) throws SQLException {
        TumMasalariKullanimaAc(context);
        // The password is bound as a parameter; on success the statement remains open and the
        // caller releases it through closeResultSet.
        PreparedStatement st = Db.conn.prepareStatement("EXEC TER_GARSON_GIRIS_KONTROL @SIFRE=?", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        st.setString(1, sifre);
        try {
            return st.executeQuery();
        } catch (SQLException e) {
            st.close();
            throw e;
        }
    }

    // Kapalı tabloyu boşalt
    void TumMasalariKullanimaAc(Context context) {
        // Clears the closed-table rows recorded under this device's Android ID; errors are only
        // printed, so login and table locking go on even if the clear fails.
        try {
            Execute("EXEC TER_KAPALI_TABLOSUNU_BOSALT @PC_KOD='" + Genel.GetAndroidId(context) + "'");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // girişi yapılan lokasyona ait bölümleri getirir
    ResultSet bolum(int lokasyon) throws SQLException {
        return GetResultSet("EXEC TER_BOLUMLER @ID=" + lokasyon);
    }

    // Bölüme ait masaları getirir
    ResultSet masa(int masaLokasyonId) throws SQLException {
        return GetResultSet("EXEC TER_PRILAVEX @ID=" + masaLokasyonId);
    }

    // Masanın dolu olup olmadığını kontrol eder
    public boolean masaDoluMu(int masaId) throws SQLException {
        return isFind("EXEC TER_MASA_DOLU_MU @MASA_ID=" + masaId);
    }

    // Masayı Kullanıma kapat
    public void BuMasayiKullanimaKapat(int Masaid, Context context) throws SQLException {
        TumMasalariKullanimaAc(context);                // Önce bu cihazın kapattığı tüm masaları kullanıma açar
        Execute("EXEC TER_KAPALI_TABLOSUNA_EKLE @MASA_ID=" + Masaid + ", @PC_KOD='" + Genel.GetAndroidId(context) + "'");
    }

    //region Sorgu Sonucunun Boş gelip gelmediğini değerlendirir. Hata "yok" diye okunmasın, çağırana gider.
    private boolean isFind(String sql) throws SQLException {
        // Counts rows by moving to the last one: no rows makes getRow() 0 and gives false, three
        // rows gives 3 and true. This depends on the scrollable set from GetResultSet.
        ResultSet rs = null;
        try {
            rs = GetResultSet(sql);
            if (rs == null) {
                return false;
            } else {
                rs.last();
                return rs.getRow() != 0;
            }
        } finally {
            closeResultSet(rs);
        }
    }
    //endregion

    //region Seçilen masa başka kullanıcıda açık mı bunu kontrol ediyoruz
    public boolean isMasaBaskaKullanicidaAcik(int masaId) throws SQLException {
        return isFind("EXEC TER_MASA_BASKA_KULLANICIDA_ACIK_MI @MASA_ID=" + masaId);
    }
    //endregion

    public Fis adisyonYazdirIcerik(int fisId) throws SQLException {
        // Header fields come from the first row only. Every row adds one item line, adds its TUTAR
        // to its chair's payment entry, and expands URUNEK into extra lines. With no rows the
        // header stays unset and both lists are empty. A null URUNEK throws, so the whole call
        // fails.
        ResultSet rs = null;
        Fis f = new Fis();
        ArrayList<FisDetay> fisdetay = new ArrayList<>();
        ArrayList<FisOdeme> fisodeme = new ArrayList<>();
        try {
            rs = GetResultSet("EXEC TER_MASA_ICERIK_ADISYON @FIS_ID=" + fisId);
            if (rs != null) {                       //Sorgu ile değer gelmiş ise
                boolean isFirstRecord = true;
                while (rs.next()) {
                    if (isFirstRecord) {
                        f.firmaAdi = rs.getString("FIRMA");
                        f.firmaAdres = rs.getString("ADRES");
                        f.firmaTelefon = rs.getString("TELEFON");
                        f.firmaIlIlce = rs.getString("ILILCE");
                        f.fisNo = rs.getInt("FISNO");
                        f.garson = rs.getString("PERSONEL");
                        f.tarih = rs.getString("TARIH");
                        f.genelToplam = rs.getBigDecimal("GENELTOPLAM");
                        f.bolumMasa = rs.getString("MASAAD");
                        isFirstRecord = false;
                    }
                    fisdetay.add(new FisDetay(rs.getString("MIKTAR"), rs.getString("ADI"), rs.getBigDecimal("FIYAT"), rs.getBigDecimal("TUTAR")));

                    boolean sandalyeEkliMi = false;
                    // Linear search by chair name: rows (chair 1, 10), (chair 2, 5), (chair 1, 7)
                    // give entries 1→17 and 2→5, in first-seen order.
                    for (int s = 0; s < fisodeme.size(); s++) {
                        if (rs.getString("SANDALYE").equals(fisodeme.get(s).getOdemeAdi())) {
                            fisodeme.get(s).setTutar(fisodeme.get(s).getTutar().add(rs.getBigDecimal("TUTAR")));
                            sandalyeEkliMi = true;
                            break;
                        }
                    }
                    if (!sandalyeEkliMi)
                        fisodeme.add(new FisOdeme(rs.getString("SANDALYE"), rs.getBigDecimal("TUTAR")));

                    String urunEk = rs.getString("URUNEK");
                    if (urunEk.length() > 0) {
                        // Add-ons are "~"-separated with "^" removed, e.g. "a~^b" yields
                        // zero-priced lines "a" and "b" under the item.
                        String[] eklistesi = urunEk.split("~");
                        for (String s : eklistesi) {
                            fisdetay.add(new FisDetay("0", s.replace("^", ""), BigDecimal.ZERO, BigDecimal.ZERO));
                        }
                    }
                }
                f.fisdetay = fisdetay;
                f.sandalye = fisodeme;
            }
        } catch (Exception err) {
            err.printStackTrace();
            throw err;                              // yarım fiş yazdırılmasın
        } finally {
            closeResultSet(rs);
        }
        return f;
    }

    //region Tekli Masa fişine ait veriyi getiriyoruz
    ResultSet MasaIcerikYeni(int id) throws SQLException {
        return GetResultSet("EXEC TER_MASA_ICERIK @MASA_ID=" + id);
    }
    //endregion

    //region masa için fiş başlık bilgisi
    private ResultSet fisBaslikBilgisi(int masaId) throws SQLException {
        return GetResultSet("EXEC TER_MASA_FIS_BASLIK_BILGISI @MASA_ID=" + masaId);
    }
    //endregion

    //region Stok Grup Listesini çekmek için bunu kullanıyoruz
    public ResultSet MenuGroup() throws SQLException {
        return GetResultSet("EXEC TER_STOK_GRUP");
    }
    //endregion

    //region Stok Listesi çekmek kısmında kullanılsın diye
    public ResultSet MenuIcerik(int stokGrupId) throws SQLException {
        return GetResultSet("EXEC TER_STOK @STOK_GRUP=" + stokGrupId);
    }
    //endregion

    //region Cari listesi için kullanıyoruz
    ResultSet CariListe() throws SQLException {
        return GetResultSet("EXEC TER_CARI");
    }
    //endregion

    //region Masanın adisyonunu yazdırır
    public void masaAdisyonYazdir(int masaId) throws SQLException {
        Execute("EXEC TER_MASA_ADISYON_YAZDIR @MASA_ID=" + masaId);
    }
    //endregion

    //region Siparişi TERMINAL tablosuna kaydeder
    boolean kaydetSiparis(ArrayList<SatisKayit> lines, int masaId) throws SQLException {
        // Reads the table's header ID and ANAFISID first; any read error returns false before
        // anything is written, and no header row leaves both at 0, which is still inserted. An
        // empty list commits nothing and returns true.
        int anaFisId = 0;
        int ID = 0;
        ResultSet rs = null;
        try {
            rs = fisBaslikBilgisi(masaId);
            if (rs != null) {
                if (rs.next()) {
                    ID = rs.getInt("ID");
                    anaFisId = rs.getInt("ANAFISID");
                }
            }
        } catch (Exception ignored) {
            return false;
        } finally {
            Db.closeResultSet(rs);
        }
        // Auto-commit is off so that all lines commit or roll back together; both exit paths turn
        // it back on, because the shared connection is reused by single-statement calls.
        conn.setAutoCommit(false);
        try {
            if (lines.size() > 0) {
                SatisKayit line;
                for (int i = 0; i < lines.size(); i++) {
                    line = lines.get(i);
                    // One prepared statement per line, closed in the finally block even when the
                    // insert fails, before the rollback below runs.
                    PreparedStatement st = conn.prepareStatement("INSERT INTO TERMINAL(GECICIID, ANAFISID, LOKASYONID, MASALOKASYONID, PERSONELID, CARIID, MASAID, MIKTAR, BARKOD, ADI, FIYAT, YEMEKNOTU, KISI, SANDALYE,SECILEN) Values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                    try {
                        st.setInt(1, ID);                               //GECICIBASLIK ID si
                        st.setInt(2, anaFisId);
                        st.setInt(3, line.getLokasyonId());
                        st.setInt(4, line.getMasaLokasyonId());         //Masanın bulunduğu bölümün id si
                        st.setInt(5, line.getPersonelId());             //Personel Id si personellerin idleri
                        st.setInt(6, line.getCariId());                 //Cari Id si
                        st.setInt(7, line.getMasaId());                 //Masa Id si hangi masaya ait oduğu bilgisi
                        st.setBigDecimal(8, line.getMiktar());          //satilan ürün miktarı
                        st.setString(9, line.getBarkod());              //ürüne ait stokun barkodu
                        st.setString(10, line.getAdi());                  //ürünümüzün adı
                        st.setBigDecimal(11, line.getFiyat());          //anlık ürünün fiyatı
                        st.setString(12, line.getYemekNotu());            //Yemek notları
                        st.setInt(13, line.getKisi());                  //Kişi sayısı
                        st.setInt(14, line.getSandalye());              //Sandalye
                        st.setString(15, line.getSecilen());              //Seçilen
                        st.executeUpdate();
                    } finally {
                        st.close();
                    }
                }
            }
            conn.commit();
            conn.setAutoCommit(true);
            return true;
        } catch (Exception err) {
            Log.e("KAYIT HATASI", err.getMessage() == null ? "" : err.getMessage());
            conn.rollback();
            conn.setAutoCommit(true);
            return false;
        }
    }
    //endregion

    //region Bölüm altındaki masa listesini veriyoruz
    ResultSet masalariGetir(int bolumId) throws SQLException {
        // Runs the same procedure as masa with the section id.
        return GetResultSet("EXEC TER_PRILAVEX @ID=" + bolumId);
    }
    //endregion

    //region yemek notları getirir
    public ResultSet yemekNotlariGetirTumu() throws SQLException {
        return GetResultSet("EXEC TER_STOK_NOTLARI_TUMU");
    }
    //endregion

    //region yemek notları getirir
    public ResultSet yemekNotlariGetirTumuStoklu() throws SQLException {
        return GetResultSet("EXEC TER_STOK_NOTLARI_TUMU_STOKLU");
    }
    //endregion

    //region Personelin hazır ürünlerini kontrol ediyoruz
    ResultSet urunHazirMiKontrol(int personelId) throws SQLException {
        return GetResultSet("EXEC TER_URUN_HAZIR_MI @PERSONEL_ID=" + personelId);
    }
    //endregion

    //region Hazır ürünleri teslim alıyoruz
    void setHazirUrunuAl(int fisId) throws SQLException {
        Execute("EXEC TER_HAZIR_URUNLERI_TESLIM_AL @FIS_ID=" + fisId);
    }
    //endregion

    //masa taşıma bölme

    //region Dolu masaya başka bir masayı taşımak isteyince ne durumda olduğunu kontrol ettiriyoruz
    ResultSet MasaIdAl(int bolumid, int masaid) throws SQLException {
        // Filters GECICIBASLIK by section and table id; the set stays open for closeResultSet like
        // the other query helpers.
        return GetResultSet("SELECT ID, ODENEN, TUTAR, INDIRIMTUTAR, GECICI_INDIRIM FROM GECICIBASLIK WHERE MASALOKASYONID=" + bolumid + " AND MASAID=" + masaid);
    }
    //endregion

    //region Dolu masaya dolu masa taşıma burada oluyor
    //Toplam değerler taşınan ve hedef fişin birleştirilmiş tutarlarıdır; hedef fişe yazılır.
    boolean masayiDoluMasayaTasi(int TasinacakFisId, int TasifisId, double toplamGeciciIndirim, double toplamIndirimTutar, double toplamOdenen, double toplamTutar) throws SQLException {
        // Runs in one transaction: the source's detail rows are moved to the target, the combined
        // totals are written to the target's BASLIK and GECICIBASLIK, and then the source's BASLIK
        // rows are removed before its GECICIBASLIK row. Any failure rolls everything back and
        // returns false, and finally turns auto-commit back on.
        try {
            conn.setAutoCommit(false);
            Execute("UPDATE GECICIFISDETAY SET FISID = " + TasifisId + " WHERE FISID = " + TasinacakFisId);
            // The doubles are concatenated with Java's default formatting, e.g. 12.5 becomes
            // "12.5".
            Execute("UPDATE BASLIK SET INDIRIMTUTAR=" + toplamIndirimTutar + ", TUTAR=" + toplamTutar + " WHERE GECICIBASLIK=" + TasifisId);
            Execute("UPDATE GECICIBASLIK SET INDIRIMTUTAR=" + toplamIndirimTutar + ", ODENEN=" + toplamOdenen +
                     ", TUTAR=" + toplamTutar + ", GECICI_INDIRIM=" + toplamGeciciIndirim + " WHERE ID=" + TasifisId);
            Execute("DELETE FROM BASLIK WHERE GECICIBASLIK=" + TasinacakFisId);
            Execute("DELETE FROM GECICIBASLIK WHERE ID=" + TasinacakFisId);
            conn.commit();
        } catch (Exception e) {
            e.printStackTrace();
            conn.rollback();
            return false;
        } finally {
            conn.setAutoCommit(true);
        }
        return true;
    }
    //endregion

    //region Boş masaya dolu masa taşıma burada oluyor
    void masayiBosMasayaTasi(int bolum1Kodu, int masa1Kodu, int bolum2Kodu, int masa2Kodu) throws SQLException {
        // Only the header moves to the new section and table; its ID is unchanged, so the detail
        // rows keyed by FISID stay attached.
        Execute("UPDATE GECICIBASLIK SET MASALOKASYONID = " + bolum2Kodu + ", MASAID =" + masa2Kodu + " WHERE MASALOKASYONID=" + bolum1Kodu + " AND MASAID=" + masa1Kodu);
    }
}
