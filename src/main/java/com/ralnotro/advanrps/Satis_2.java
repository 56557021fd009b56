/*
 * Runs order entry for one table. It reads the table id and name from the launching intent, loads
 * the table's stored lines into secilenUrunler marked as saved, and builds a category tree whose
 * clicks fill the product list. Products are picked with a keypad that sets a quantity and a
 * multiplier. New lines go to the front of secilenUrunler, only unsaved lines can be changed or
 * removed, and the total is recomputed after each change. Saving runs in a background task that
 * turns unsaved lines into SatisKayit records; on success, or on a confirmed back press, it calls
 * Db.Instance().TumMasalariKullanimaAc and finishes. The statics Genel.context, Util.stokNotlari
 * and Util.itemSecilenUrun carry data to the singletons and the notes screen.
 */
package com.ralnotro.advanrps;

import Satis.Grup;
import Satis.Grups;
import Satis.KategoriTanimlar;
import Satis.MyHolder;
import Satis.SatisKayit;
import Satis.SecilenUrunler;
import Satis.SecilenUrunlerAdapter;
import Satis.StockNotes;
import Satis.StokNotlari;
import Satis.Stoklar;
import Satis.StoklarAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class Satis_2 extends Activity {
    LinearLayout lstStokGrup;
    ListView lstStok;
    Button btnNumber;

    /**
     * Quantity typed on the keypad, kept as text so digits and a single dot can be appended. Empty
     * means nothing was typed, and urunEkle turns empty, "." or a zero value into 1. It is reset
     * to "" after each add and after a person or chair count is taken from it.
     */
    String miktar = "";
    /**
     * Multiplier set by the 1.5, C and D keys and copied into each new line. It goes back to ONE
     * after an add, or when a digit or dot follows a multiplier key.
     */
    BigDecimal carpan = BigDecimal.ONE;
    /**
     * Chair number stamped on every line added from now on; changed only through sandalyeClick.
     */
    int sandalye = 1;

    /**
     * Order lines shown in lstSecilenUrunler, newest at index 0. Every adapter in this class is
     * built over this same list, and secilenUrunPosition indexes into it.
     */
    ArrayList<SecilenUrunler> secilenUrunler = new ArrayList<>();

    ListView lstSecilenUrunler;

    /**
     * Product picked in lstStok and waiting to be added. It is set to null after an add, so
     * pressing add again does nothing until another product is picked.
     */
    Stoklar itemStoklar;

    /**
     * Groups with UstId 0 go into the first list and all others into the second. Both are filled
     * once in stokGrupGetir and used only to build the tree.
     */
    ArrayList<KategoriTanimlar> kategorilerTumuAna = new ArrayList<>();
    ArrayList<KategoriTanimlar> kategorilerTumuAlt = new ArrayList<>();

    /**
     * 0 when the intent carries no "MasaId" extra.
     */
    int masaId = 0;
    String masaAd = "";

    /**
     * Taken from the rows read by masaIcerikGetir, so the last row wins. Both stay 0 for a table
     * with no stored lines, and both are sent unchanged with every SatisKayit.
     */
    int masaDurumId = 0;
    int masaAnafisId = 0;
    int cariId = 0;
    int kisiSayisi = 1;
    /**
     * Index of the selected order line, or -1 for none. arttir, azalt and kaldir act only when it
     * is above -1. It is reset after each add, because inserting at index 0 shifts every earlier
     * index by one.
     */
    int secilenUrunPosition = -1;

    BigDecimal genelToplam = BigDecimal.ZERO;

    /**
     * Id of the group whose products are listed. Starting at -1 makes the first stokListesiGetir
     * call always load, and later clicks on the same group skip rebuilding the adapter.
     */
    private int activeGroup = -1;

    /**
     * Views and listeners are bound before stokGrupGetir and masaIcerikGetir run, because both set
     * adapters on lstStok and lstSecilenUrunler. After loading, the shared note list and the
     * person and chair counters are reset so their button labels match "(1)".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_satis);

        // Tam ekran
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (getActionBar() != null) {
            getActionBar().hide(); // Action bar'ı gizler
        }

        // Leaves the list empty so that the stored lines appended by masaIcerikGetir are the only
        // lines at start.
        secilenUrunler.clear();

        //region MasaId'yi Gelen Bundle Verisinden Çekiyor.
        Intent intent = getIntent();
        masaId = intent.getIntExtra("MasaId", 0);
        masaAd = intent.getStringExtra("MasaAd");
        //endregion

        lstStokGrup = (LinearLayout) findViewById(R.id.lstStokGrup);
        lstStok = (ListView) findViewById(R.id.lstStok);
        lstStok.setOnItemClickListener(stokClick);
        lstStok.setOnItemLongClickListener(listenerStok);
        btnNumber = (Button) findViewById(R.id.btnNumber);
        lstSecilenUrunler = (ListView) findViewById(R.id.lstSecilenUrunler);
        lstSecilenUrunler.setOnItemLongClickListener(notGiris);
        lstSecilenUrunler.setOnItemClickListener(secilenUrunlerdenSec);
        stokGrupGetir();
        masaIcerikGetir(masaId);

        // Util.stokNotlari is static and outlives this screen, so notes from an earlier order
        // would otherwise follow the first menu item added here.
        Util.stokNotlari.clear();
        sandalye = 1;
        kisiSayisi = 1;
        Button btnKisi = (Button) findViewById(R.id.btnKisi);
        btnKisi.setText(getString(R.string.kisi).concat("(1)"));
        Button btnSandalye = (Button) findViewById(R.id.btnSandalye);
        btnSandalye.setText(getString(R.string.sandalye).concat("(1)"));

        TextView bolumAdiTextView = (TextView) findViewById(R.id.bolumAdi);

        // HTML ile biçimlendirme
        String bolumAd = Html.fromHtml("<font color=\"#000000\">".concat(Genel.BolumAd).concat("</font>")).toString();

        String tableNo = Html.fromHtml("<font color=\"#000000\">".concat(masaAd).concat(". ")
                .concat(getString(R.string.masa)).concat("</font>")).toString();

        // İki parçayı ayrı satırlarda göstermek için birleştiriyoruz
        bolumAdiTextView.setText(bolumAd.concat("\n").concat(tableNo));
    }

    /**
     * Each row from MasaIcerikYeni becomes a line flagged saved, with carpan ZERO, sandalye 0 and
     * an empty barcode. Saved lines are skipped by the save and priced without carpan in
     * genelToplamYaz. If any line exists, the customer name is looked up and shown on a disabled
     * button. The ResultSet is closed in finally even when reading fails.
     */
    private void masaIcerikGetir (int ID) {
        //region Varsa Masayı Burada Açar.
        ResultSet rsMasaIcerik = null;
        try {
            rsMasaIcerik = Db.Instance().MasaIcerikYeni(ID);

            while (rsMasaIcerik.next()) {
                masaDurumId = rsMasaIcerik.getInt("BASLIK");
                masaAnafisId = rsMasaIcerik.getInt("ANAFISID");
                //region Ürünlerin Notlarını Almak İçin
                ArrayList<StokNotlari> stokNotlari = new ArrayList<>();
                try {
                    // URUNEK holds notes split by "^", each written as name~price, and only the
                    // trimmed name is kept, with a zero extra price. For example, "A~1.5^B~2"
                    // yields notes "A" and "B", and "A~1.5" alone yields "A". A null URUNEK throws
                    // at length() and is caught here, so the row is still added with whatever
                    // notes were parsed.
                    if (rsMasaIcerik.getString("URUNEK").length() > 0) {
                        if (rsMasaIcerik.getString("URUNEK").contains("^")) {
                            String[] urunEk = rsMasaIcerik.getString("URUNEK").split("\\^");

                            for (String urunAndPrice : urunEk) {
                                // Ürün adı ve fiyatı "~" karakteri ile ayrılmış durumda, önce "~" ile ayıralım
                                String[] urunParts = urunAndPrice.split("~");

                                // Sadece ürün adını al
                                String urunAdi = urunParts[0].trim();

                                stokNotlari.add(new StokNotlari(0, urunAdi, BigDecimal.ZERO,""));
                            }

                        } else {
                            String urunAdi = rsMasaIcerik.getString("URUNEK").split("~")[0].trim();
                            stokNotlari.add(new StokNotlari(0, urunAdi, BigDecimal.ZERO,""));
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                secilenUrunler.add(new SecilenUrunler(rsMasaIcerik.getInt("STOKID"),
                        rsMasaIcerik.getString("ADI"), BigDecimal.valueOf(rsMasaIcerik.getDouble("FIYAT")),
                        "", "", new BigDecimal(rsMasaIcerik.getDouble("MIKTAR")), BigDecimal.ZERO,
                        0, true, stokNotlari,"",""));

            }

            // Set even when no rows came back, so the list is bound to secilenUrunler before any
            // product is added.
            lstSecilenUrunler.setAdapter(new SecilenUrunlerAdapter(this, secilenUrunler));

            if (secilenUrunler.size() > 0) {
                // The customer is found through the GECICIBASLIK row for this table. Passing false
                // to cariAdiYaz greys out and disables the button, so the customer of an already
                // open table cannot be changed here.
                String cariAdi = Db.Instance().getString("SELECT C.ADI FROM CARI C " +
                        "INNER JOIN GECICIBASLIK GB ON C.ID=GB.CARIID WHERE GB.MASAID="
                        +ID+" AND C.ID<>130", "ADI");

                cariAdiYaz(cariAdi, false);
            }
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        } finally {
            Db.closeResultSet(rsMasaIcerik);
        }

        // Outside the try block, so the total is shown even after an SQLException.
        genelToplamYaz();

        //endregion

    }

    /**
     * Request 1 comes back from UrunNotlari, and the list is rebuilt to show notes edited on
     * Util.itemSecilenUrun. Request 2 comes back from CariEkle with a "cari" extra of the form
     * name/id. For example, "X/12" sets cariId to 12 and the label to X. An empty name, or an id
     * of 0 or less, shows the cariEkle text instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1) {
            lstSecilenUrunler.setAdapter(new SecilenUrunlerAdapter(this, secilenUrunler));
        } else if (requestCode == 2) {
            String[] cariParts = null;

            String selectedItem =  null;
            if (data != null) {
                selectedItem = data.getStringExtra("cari");
            }

            // Seçilen öğe boş mu kontrol edelim
            if (selectedItem != null && !selectedItem.trim().isEmpty()) {
                // İsim/ID formatında olup olmadığını kontrol edelim
                cariParts = selectedItem.split("\\/");
                cariId = Integer.parseInt(cariParts[1]);
            }

            // cariParts is non-null only when a non-blank value came back, so a return without
            // data leaves the label and cariId as they were.
            if (cariParts != null) {
                // Eğer ad kısmı boş değilse butonun text'ini güncelle
                if (!cariParts[0].isEmpty() && cariId> 0) {
                    // true keeps the button enabled so the customer can be picked again.
                    cariAdiYaz(cariParts[0], true);
                } else {
                    // Eğer ad boşsa, "cariEkle" metnini kullan
                    cariAdiYaz(getString(R.string.cariEkle), true);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An empty name leaves the current label. false greys out and disables the button, while true
     * changes nothing about its state, so it never re-enables a button that was disabled earlier.
     */
    private void cariAdiYaz(String cariAdi, boolean isButonAktif) {
        Button btnCariEkle = findViewById(R.id.btnCariEkle);
        if (!cariAdi.isEmpty()) {
            btnCariEkle.setText(cariAdi);
        }

        if (!isButonAktif) {
            btnCariEkle.setBackgroundColor(Color.GRAY);
            btnCariEkle.setEnabled(false);
        }
    }

    /**
     * Layout click handler. It goes through the same urunEkle path as a long press on a product.
     */
    public void ekleClick(View view) {
        urunEkle();
    }

    /**
     * Does nothing unless a product is picked. The quantity is normalised first: "", "." and any
     * value equal to zero (such as "0" or "0.0") become "1", and "2." parses as 2. A product with
     * a menu string opens a chooser and adds the line only when an entry is picked. Other products
     * are added at once with null notes. Both paths insert at index 0 before calling
     * urunNotlariniAc, which reads index 0.
     */
    private void urunEkle() {
        if (itemStoklar != null) { // Ürün varsa devam eder
            if (miktar.length() == 0 || miktar.equals(".")) { // direkt ekle butonu ya da yalnız nokta tuşu
                miktar = "1"; // adet butonu ile ilgili bir kayıt gelmezse 1 rakamını atarız. Birde miktar 0 gelirse o da 1 atamasını yaparız.
            }

            if (new BigDecimal(miktar).compareTo(BigDecimal.ZERO) == 0) {
                miktar = "1";
            }

            if (itemStoklar.getMenu().length() > 0) {
                //region Menüdekileri listeteye atar.
                AlertDialog.Builder sec = new AlertDialog.Builder(this);
                sec.setTitle(getString(R.string.menuIcinSecilebilenUrunler));

                // Entries are split by "~", and each non-blank entry is name!barcode!extra price.
                // For example, "Cola!123!2.5" lists "Cola" with barcode "123" and extra "2.5".
                // Blank entries are skipped so stray separators add no empty rows.
                String[] menulerString = itemStoklar.getMenu().split("~");

                ArrayList<String> secilebilirBarkod = new ArrayList<>();
                ArrayList<String> secilebilirEkFiyat = new ArrayList<>();
                ArrayList<String> secilebilirMenuUrunu = new ArrayList<>();

                for (String secilebilirMenuString : menulerString) {
                    if (secilebilirMenuString.trim().length() > 0) {
                        String[] secilebilirMenuParts = secilebilirMenuString.split("!");
                        secilebilirMenuUrunu.add(secilebilirMenuParts[0]);
                        secilebilirBarkod.add(secilebilirMenuParts[1]);
                        secilebilirEkFiyat.add(secilebilirMenuParts[2]);
                    }
                }

                //endregion

                final CharSequence[] items = secilebilirMenuUrunu.toArray(new CharSequence[0]);

                // which indexes all three lists alike, because each kept entry added exactly one
                // element to each of them.
                sec.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cleared before the line is built, so the menu line starts without notes
                        // left from an earlier product.
                        Util.stokNotlari.clear();
                        String secilenMenuUrunu = items[which].toString();


                        // Ürün ve ek fiyatı birleştir
                        String secilebilirMenuUrunuHepsi = items[which].toString() + "{" + secilebilirEkFiyat.get(which) + "}" + "                                                 ~" + secilebilirBarkod.get(which);

                        try {
                            secilenUrunler.add(0, new SecilenUrunler(itemStoklar.getId(),
                                    itemStoklar.getAd(),
                                    itemStoklar.getFiyat(),
                                    itemStoklar.getBarkod(),
                                    itemStoklar.getZeminRengi(),
                                    new BigDecimal(miktar),
                                    carpan,
                                    sandalye,
                                    false,
                                    Util.stokNotlari, secilebilirMenuUrunuHepsi, secilenMenuUrunu));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // Runs only after a menu entry is picked. Dismissing the chooser adds
                        // nothing and keeps itemStoklar, miktar and carpan for another try.
                        miktar = "";
                        carpan = BigDecimal.ONE;
                        // A fresh adapter redraws the list, and selection 0 scrolls to the line
                        // just inserted.
                        lstSecilenUrunler.setAdapter(new SecilenUrunlerAdapter(Satis_2.this, secilenUrunler));
                        lstSecilenUrunler.setSelection(0);
                        itemStoklar = null;
                        btnNumber.setText("");
                        urunNotlariniAc();
                        // The product list is redrawn after each add by re-setting its current
                        // adapter.
                        stokListesiYenile();
                        secilenUrunPosition = -1;
                        genelToplamYaz();
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = sec.create();
                alert.show();
            } else {
                // A product without a menu gets null notes and empty menu strings.
                secilenUrunler.add(0, new SecilenUrunler(itemStoklar.getId(),
                        itemStoklar.getAd(),
                        itemStoklar.getFiyat(),
                        itemStoklar.getBarkod(),
                        itemStoklar.getZeminRengi(),
                        new BigDecimal(miktar),
                        carpan,
                        sandalye,
                        false,
                        null,"",""));
                miktar = "";
                carpan = BigDecimal.ONE;
                lstSecilenUrunler.setAdapter(new SecilenUrunlerAdapter(Satis_2.this, secilenUrunler));
                lstSecilenUrunler.setSelection(0);
                itemStoklar = null;
                btnNumber.setText("");
                urunNotlariniAc();
                stokListesiYenile();
                secilenUrunPosition = -1;
                genelToplamYaz();
            }
        }
    }

    /**
     * Opens the notes screen for the newest line only when the automatic-notes setting is on and
     * the product has special notes. The && skips the notes lookup when the setting is off. For an
     * unsaved line it enables the edit buttons and hands the line over through
     * Util.itemSecilenUrun. Request code 1 makes onActivityResult redraw the list when the screen
     * returns.
     */
    private void urunNotlariniAc() {
        if (Genel.isNotlarOtomatikAcilsin && stokNotuVarMi(secilenUrunler.get(0).getId())) {
            Button btnArttir = (Button) findViewById(R.id.btnArttir);
            Button btnAzalt = (Button) findViewById(R.id.btnAzalt);
            Button btnKaldir = (Button) findViewById(R.id.btnKaldir);

            if (secilenUrunler.get(0).isKayitli()) {
                btnArttir.setEnabled(false);
                btnArttir.setBackgroundColor(Color.GRAY);
                btnAzalt.setEnabled(false);
                btnAzalt.setBackgroundColor(Color.GRAY);
                btnKaldir.setEnabled(false);
                btnKaldir.setBackgroundColor(Color.GRAY);
            } else {
                btnArttir.setEnabled(true);
                btnArttir.setBackgroundResource(R.color.SayiButonlariRenk);
                btnAzalt.setEnabled(true);
                btnAzalt.setBackgroundResource(R.color.SayiButonlariRenk);
                btnKaldir.setEnabled(true);
                btnKaldir.setBackgroundResource(R.color.SayiButonlariRenk);

                Util.itemSecilenUrun = secilenUrunler.get(0);
                Intent intent = new Intent(this, UrunNotlari.class);
                intent.putExtra("stokId", secilenUrunler.get(0).getId());
                startActivityForResult(intent, 1);
            }


        }
    }

    /**
     * Returns true when StockNotes has at least one special note for the product id. Genel.context
     * points at this activity while the singleton is queried.
     */
    private boolean stokNotuVarMi(int stokId) {
        Genel.context = new WeakReference<Activity>(this);
        if (StockNotes.Instance().getNotOzelList(stokId).size() != 0) {
            Genel.context = null;
            return true;
        }

        return false;
    }

    /**
     * Genel.context is set only around Grups.Instance(). Groups are split by UstId, and each
     * top-level group is added to the root through kategoriDoldur, which pulls in its subgroups
     * recursively. The first top-level id is remembered and its products are loaded so the list is
     * not empty at start. A tree click reads the group id from the node's MyHolder and loads that
     * group's products.
     */
    private void stokGrupGetir() {
        TreeNode root = TreeNode.root();

        Genel.context = new WeakReference<Activity>(this);
        Grups gruplar = Grups.Instance();
        Genel.context = null;

        int ilkAna = 0;

        if (gruplar.Liste.size() > 0) {
            for (int i = 0; i < gruplar.Liste.size(); i++) {
                int ustId = gruplar.Liste.get(i).getUstId();
                // Altta kategori atamaları yapılıyor. Ana kategori burada yapılıyor.
                if (ustId == 0) {
                    kategorilerTumuAna.add(new KategoriTanimlar(gruplar.Liste.get(i).getId(),
                            gruplar.Liste.get(i).getAd(), ustId, gruplar.Liste.get(i).getZeminRengi()));
                } else {
                    kategorilerTumuAlt.add(new KategoriTanimlar(gruplar.Liste.get(i).getId(),
                            gruplar.Liste.get(i).getAd(), ustId, gruplar.Liste.get(i).getZeminRengi()));
                }
            }
        }

        for (int i = 0; i < kategorilerTumuAna.size(); i++) {
            try {
                if (kategorilerTumuAna.get(i).getUstId() == 0) {
                    // 0 means no group has been remembered yet, so only the first top-level group
                    // in list order is kept.
                    if (ilkAna == 0) {
                        ilkAna = kategorilerTumuAna.get(i).getId();
                    }

                    kategoriDoldur(root, kategorilerTumuAna.get(i).getId(), kategorilerTumuAna.get(i).getAd(), kategorilerTumuAna.get(i).getRenk(), 0);
                }
            } catch (Exception ex) {
                // After a failure no further top-level groups are added, but those already built
                // stay in the tree.
                ex.printStackTrace();
                break;
            }
        }

        AndroidTreeView treeView = new AndroidTreeView(this, root);

        treeView.setSelectionModeEnabled(true);

        treeView.setDefaultNodeClickListener(new TreeNode.TreeNodeClickListener() {
            @Override
            public void onClick(TreeNode node, Object value) {
                MyHolder myHolder = (MyHolder) node.getViewHolder();
                int id = myHolder.getId();
                stokListesiGetir(id);
            }
        });

        lstStokGrup.addView(treeView.getView());

        // Stays 0 when there are no top-level groups, and then no product list is loaded.
        if (ilkAna != 0) {
            stokListesiGetir(ilkAna);
        }
    }

    /**
     * The node is built and filled with its subgroups before it is attached to its parent. seviye
     * counts the depth handed to MyHolder. For example, a group 5 with subgroup 7, which has
     * subgroup 9, gives levels 0, 1 and 2.
     */
    private void kategoriDoldur(TreeNode ebeveyn, int id, String ad, String renk, int seviye) {
        TreeNode altSeviye = new TreeNode(ad).setViewHolder(new MyHolder(this, id, seviye, renk));
        ArrayList<KategoriTanimlar> altKategoriler = altKategoriGetir(id);
        if (altKategoriler.size() > 0) {
            for (KategoriTanimlar altKategori : altKategoriler) {
                kategoriDoldur(altSeviye, altKategori.getId(), altKategori.getAd(), altKategori.getRenk(), seviye + 1);
            }
        }
        ebeveyn.addChild(altSeviye);
    }

    /**
     * Scans every subgroup and returns new KategoriTanimlar copies of those whose UstId matches,
     * in list order. The result is empty for a leaf group.
     */
    private ArrayList<KategoriTanimlar> altKategoriGetir(int ebeveynID) {

        ArrayList<KategoriTanimlar> altKategoriler = new ArrayList<>();

        for (int i = 0; i < kategorilerTumuAlt.size(); i++) {
            if (kategorilerTumuAlt.get(i).getUstId() == ebeveynID) {
                altKategoriler.add(new KategoriTanimlar(kategorilerTumuAlt.get(i).getId(),
                        kategorilerTumuAlt.get(i).getAd(),
                        kategorilerTumuAlt.get(i).getUstId(),
                        kategorilerTumuAlt.get(i).getRenk()));
            }
        }

        return altKategoriler;
    }

    /**
     * A click on the group already shown does nothing. Otherwise the group is found by id in the
     * Grups singleton and its products are bound. If no group matches, activeGroup still changes
     * and the previous products stay listed.
     */
    private void stokListesiGetir(int grupId) {
        if (activeGroup != grupId) {
            activeGroup = grupId;

            Genel.context = new WeakReference<Activity>(this);
            for (Grup g : Grups.Instance().Liste) {
                if (g.getId() == grupId) {
                    lstStok.setAdapter(new StoklarAdapter(this, g.GetUruns()));
                    break;
                }
            }
            Genel.context = null;

            return;
        }
    }

    /**
     * Setting the same adapter again makes the ListView redraw its rows.
     */
    private void stokListesiYenile() {
        lstStok.setAdapter(lstStok.getAdapter());
    }

    /**
     * A short click always picks the product and clears any order-line selection, so the plus,
     * minus and remove buttons stop acting on an old line. It adds the product at once only when
     * Genel.isUrunEklerkenKisaTiklamaKullan is set. Otherwise the add button or a long press is
     * needed.
     */
    AdapterView.OnItemClickListener stokClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            secilenUrunPosition = -1;
            itemStoklar = (Stoklar) parent.getItemAtPosition(position);

            if (Genel.isUrunEklerkenKisaTiklamaKullan) {
                urunEkle();
            }
        }
    };

    /**
     * A long click adds the product at once, whatever the short-click setting is.
     */
    AdapterView.OnItemLongClickListener listenerStok = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            itemStoklar = (Stoklar) parent.getItemAtPosition(position);
            secilenUrunPosition = -1;
            urunEkle();
            return true;
        }
    };

    /**
     * On a saved line, a long press greys out the edit buttons and leaves the selection as it was.
     * On an unsaved line, it enables them, selects the line and opens the notes screen with
     * request code 1, the same way urunNotlariniAc does.
     */
    AdapterView.OnItemLongClickListener notGiris = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            SecilenUrunler item = (SecilenUrunler) parent.getItemAtPosition(position);

            if (item.isKayitli()) { // Ürün kayıtlı ise arttır ekle butonu kapanıyor.
                Button btnArttir = (Button) findViewById(R.id.btnArttir);
                Button btnAzalt = (Button) findViewById(R.id.btnAzalt);
                Button btnKaldir = (Button) findViewById(R.id.btnKaldir);

                btnArttir.setEnabled(false);
                btnArttir.setBackgroundColor(Color.GRAY);
                btnAzalt.setEnabled(false);
                btnAzalt.setBackgroundColor(Color.GRAY);
                btnKaldir.setEnabled(false);
                btnKaldir.setBackgroundColor(Color.GRAY);
            } else {
                Button btnArttir = (Button) findViewById(R.id.btnArttir);
                Button btnAzalt = (Button) findViewById(R.id.btnAzalt);
                Button btnKaldir = (Button) findViewById(R.id.btnKaldir);

                btnArttir.setEnabled(true);
                btnArttir.setBackgroundResource(R.color.SayiButonlariRenk);
                btnAzalt.setEnabled(true);
                btnAzalt.setBackgroundResource(R.color.SayiButonlariRenk);
                btnKaldir.setEnabled(true);
                btnKaldir.setBackgroundResource(R.color.SayiButonlariRenk);

                Util.itemSecilenUrun = item;
                secilenUrunPosition = position;
                Intent intent = new Intent(Satis_2.this, UrunNotlari.class);
                intent.putExtra("stokId", item.getId());
                startActivityForResult(intent, 1);
            }

            return true;
        }
    };

    /**
     * Sets the button states as the long press does but opens no notes. The position is stored
     * even for a saved line, and arttir, azalt and kaldir check isKayitli again before acting.
     */
    AdapterView.OnItemClickListener secilenUrunlerdenSec = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SecilenUrunler item = (SecilenUrunler) parent.getItemAtPosition(position);

            if (item.isKayitli()) { // Ürün kayıtlı ise arttır ekle butonu kapanıyor.
                Button btnArttir = (Button) findViewById(R.id.btnArttir);
                Button btnAzalt = (Button) findViewById(R.id.btnAzalt);
                Button btnKaldir = (Button) findViewById(R.id.btnKaldir);

                btnArttir.setEnabled(false);
                btnArttir.setBackgroundColor(Color.GRAY);
                btnAzalt.setEnabled(false);
                btnAzalt.setBackgroundColor(Color.GRAY);
                btnKaldir.setEnabled(false);
                btnKaldir.setBackgroundColor(Color.GRAY);
            } else {
                Button btnArttir = (Button) findViewById(R.id.btnArttir);
                Button btnAzalt = (Button) findViewById(R.id.btnAzalt);
                Button btnKaldir = (Button) findViewById(R.id.btnKaldir);

                btnArttir.setEnabled(true);
                btnArttir.setBackgroundResource(R.color.SayiButonlariRenk);
                btnAzalt.setEnabled(true);
                btnAzalt.setBackgroundResource(R.color.SayiButonlariRenk);
                btnKaldir.setEnabled(true);
                btnKaldir.setBackgroundResource(R.color.SayiButonlariRenk);
            }

            secilenUrunPosition = position;
        }
    };

    /**
     * The total is the sum of miktar × fiyat over every line. An unsaved line is also multiplied by
     * its carpan, as the save sends fiyat × carpan; a saved line already holds that price.
     */
    private void genelToplamYaz() {
        genelToplam = BigDecimal.ZERO;
        for (int i = 0; i < secilenUrunler.size(); i++) {
            SecilenUrunler satir = secilenUrunler.get(i);
            BigDecimal tutar = satir.getMiktar().multiply(satir.getFiyat());
            // For example, an unsaved line of 2 × 10 with carpan 1.5 adds 30, and a saved line of
            // 3 × 4 adds 12, for a total of 42.
            genelToplam = genelToplam.add(satir.isKayitli() ? tutar : tutar.multiply(satir.getCarpan()));
        }
        TextView tvTutar = (TextView) findViewById(R.id.tutar);
        tvTutar.setText(getString(R.string.tutar).concat(" : ").concat(Util.Formatla(genelToplam)));
    }

    public void ustButonlarClick(View view) {
        // This is the length of the displayed text before the key. A digit is ignored once it
        // exceeds 5, so up to six characters fit. A shown suffix such as "X1.5" counts toward that
        // length.
        int numberLength = btnNumber.getText().toString().trim().length();

        switch (view.getId()) {
            // Zero is appended only when both the display and miktar are non-empty, so a quantity
            // cannot start with 0. It is also dropped right after a multiplier key, because
            // duzeltCarpanVeMiktar empties miktar.
            case R.id.btn0: // 0 tuşu, miktar boşken başa sıfır eklenmez
                if (numberLength > 5) break;

                duzeltCarpanVeMiktar();

                if (btnNumber.getText().toString().length() > 0 && miktar.length() > 0) {
                    miktar += "0";
                    btnNumber.setText(miktar);
                }
                break;

            case R.id.btn1:
                if (numberLength > 5) break;
                duzeltCarpanVeMiktar();
                miktar += "1";
                btnNumber.setText(miktar);
                break;

            case R.id.btn2:
                if (numberLength > 5) break;
                duzeltCarpanVeMiktar();
                miktar += "2";
                btnNumber.setText(miktar);
                break;

            case R.id.btn3:
                if (numberLength > 5) break;
                duzeltCarpanVeMiktar();
                miktar += "3";
                btnNumber.setText(miktar);
                break;

            case R.id.btn4:
                if (numberLength > 5) break;
                duzeltCarpanVeMiktar();
                miktar += "4";
                btnNumber.setText(miktar);
                break;

            case R.id.btn5:
                if (numberLength > 5) break;
                duzeltCarpanVeMiktar();
                miktar += "5";
                btnNumber.setText(miktar);
                break;

            case R.id.btn6:
                if (numberLength > 5) break;
                duzeltCarpanVeMiktar();
                miktar += "6";
                btnNumber.setText(miktar);
                break;

            case R.id.btn7:
                if (numberLength > 5) break;
                duzeltCarpanVeMiktar();
                miktar += "7";
                btnNumber.setText(miktar);
                break;

            case R.id.btn8:
                if (numberLength > 5) break;
                duzeltCarpanVeMiktar();
                miktar += "8";
                btnNumber.setText(miktar);
                break;

            case R.id.btn9:
                if (numberLength > 5) break;
                duzeltCarpanVeMiktar();
                miktar += "9";
                btnNumber.setText(miktar);
                break;

            // Sets a 1.5 multiplier on the quantity typed so far, or on 1 when none is typed. For
            // example, "3" shows "3X1.5".
            case R.id.btn15: // 1.5 tuşu
                carpan = new BigDecimal("1.5");
                if (miktar.length() > 0) {
                    btnNumber.setText(miktar.concat("X").concat("1.5"));
                } else {
                    btnNumber.setText("1".concat("X").concat("1.5"));
                    miktar = "1";
                }
                break;

            // Sets a multiplier of 2 and a quantity of 1, but clears the display, so the next add
            // uses 2 without showing it.
            case R.id.btnC: // C tuşu
                carpan = new BigDecimal("2");
                miktar = "1";
                btnNumber.setText("");
                break;

            // Works like the 1.5 key but sets 2 and shows "D". The save later prefixes such a
            // line's name with "{ D } ".
            case R.id.btnD: // D tuşu
                carpan = new BigDecimal("2");
                if (miktar.length() > 0) {
                    btnNumber.setText(miktar.concat("X").concat("D"));
                } else {
                    btnNumber.setText("1".concat("X").concat("D"));
                    miktar = "1";
                }
                break;

            // A dot after a multiplier key drops the multiplier and starts from "1", giving "1.".
            // A second dot is ignored, and no length check applies to this key.
            case R.id.btnNokta: // Nokta tuşu
                if (carpan.compareTo(BigDecimal.ONE) > 0) {
                    carpan = BigDecimal.ONE;
                    miktar = "1";
                }

                if (!miktar.contains(".")) {
                    miktar += ".";
                    btnNumber.setText(miktar);
                }
                break;
        }
    }

    /**
     * A digit typed after a multiplier starts a new plain quantity. For example, a display of
     * "2X1.5" followed by 3 leaves carpan 1 and miktar "3".
     */
    private void duzeltCarpanVeMiktar(){
        if (carpan.compareTo(BigDecimal.ONE) > 0) {
            carpan = BigDecimal.ONE;
            miktar = "";
        }
    }

    /**
     * Asks for confirmation before removing the selected line. The position and the saved flag are
     * checked again when Yes is pressed, and only an unsaved line is removed. An exception during
     * removal only clears the selection.
     */
    public void kaldirClick(View view) {
        if (secilenUrunPosition > -1) {
            AlertDialog.Builder hesapKapat = new AlertDialog.Builder(this);
            hesapKapat.setTitle(getString(R.string.urunKaldirma));
            hesapKapat.setMessage(getString(R.string.silmekIstediginizeEminMisiniz));
            hesapKapat.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (secilenUrunPosition > -1 && !secilenUrunler.get(secilenUrunPosition).isKayitli()) {
                            secilenUrunler.remove(secilenUrunPosition);
                            lstSecilenUrunler.setAdapter(new SecilenUrunlerAdapter(Satis_2.this, secilenUrunler));
                            secilenUrunPosition = -1;
                            genelToplamYaz();
                        }
                    } catch (Exception e) {
                        secilenUrunPosition = -1;
                    }

                    dialog.dismiss();
                }
            });
            hesapKapat.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog alert = hesapKapat.create();
            alert.show();
        }
    }

    /**
     * Adds one to the selected unsaved line and clears the selection. The total is recomputed even
     * when nothing changed.
     */
    public void arttirClick(View view) {

        // Eğer bir ürün seçilmişse ve ürün kaydedilmemişse
        if (secilenUrunPosition > -1 && !secilenUrunler.get(secilenUrunPosition).isKayitli()) {
            // Seçilen ürünün miktarını bir artır
            secilenUrunler.get(secilenUrunPosition)
                    .setMiktar(secilenUrunler.get(secilenUrunPosition).getMiktar().add(BigDecimal.ONE));

            // Liste görünümünü güncelle
            lstSecilenUrunler.setAdapter(new SecilenUrunlerAdapter(this, secilenUrunler));
            secilenUrunPosition = -1;
        }

        genelToplamYaz();
    }

    /**
     * Subtracts one only while the quantity is above 1, so a line at 1 keeps its selection and
     * must be dropped with kaldirClick. A fractional quantity such as 1.5 still drops to 0.5.
     */
    public void azaltClick(View view) {

        // Eğer bir ürün seçilmişse ve ürün kaydedilmemişse
        if (secilenUrunPosition > -1 && !secilenUrunler.get(secilenUrunPosition).isKayitli()) {

            // Seçilen ürünün miktarı 1'den büyükse miktarı azalt
            if (secilenUrunler.get(secilenUrunPosition).getMiktar().compareTo(BigDecimal.ONE) > 0) {
                // Miktarı bir azalt
                secilenUrunler.get(secilenUrunPosition)
                        .setMiktar(secilenUrunler.get(secilenUrunPosition).getMiktar().add(new BigDecimal("-1")));

                // Liste görünümünü güncelle
                lstSecilenUrunler.setAdapter(new SecilenUrunlerAdapter(this, secilenUrunler));
                secilenUrunPosition = -1;
            }
        }

        genelToplamYaz();
    }

    /**
     * Checks the Wi-Fi signal and the database connection on the UI thread before starting the
     * task, and both failures show the same message. A new task is created on each press, because
     * an AsyncTask instance can run only once.
     */
    public void kaydetClick(View view) {
        // Wi-Fi sinyal seviyesi %25'in üzerinde mi?
        if (Genel.getWifiSignalPercent(this) > 25) {
            // Veritabanına bağlanmayı test et
            if (Db.Instance().isConnection()) {
                // İşlemi başlat
                new kaydetClass().execute();
            } else {
                Toast.makeText(this, getString(R.string.agYokYadaAnaMakinaKapali), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.agYokYadaAnaMakinaKapali), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * status tells onPostExecute why a save failed: 1 for no Wi-Fi, 2 for no database connection,
     * and 0 for anything else. The progress dialog cannot be cancelled, so the screen stays
     * blocked until the task ends.
     */
    private class kaydetClass extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog dialog = new ProgressDialog(Satis_2.this);
        private int status = 0;
        boolean isSuccess = false; // Başlangıçta başarısız olduğunu varsayıyoruz

        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.islemKaydediliyor));
            dialog.setCancelable(false);

            // Dialog daha önce gösterilmişse tekrar gösterme
            if (!dialog.isShowing()) {
                dialog.show();
            }

            super.onPreExecute();
        }

        /**
         * Checks both connections again on the worker thread, then builds one SatisKayit per
         * unsaved line. Saved lines are skipped, so stored lines are never sent twice.
         */
        protected Boolean doInBackground(final String... args) {
            try {
                // Wi-Fi bağlantısını kontrol ediyoruz
                if (!Genel.isConnectionWifi(Satis_2.this)) {
                    status = 1;
                    return false;
                }

                // Veritabanı bağlantısını kontrol ediyoruz
                if (!Db.Instance().isConnection()) {
                    status = 2;
                    return false;
                }

                // Kayıt işlemini gerçekleştiriyoruz
                ArrayList<SatisKayit> SatisListesi = new ArrayList<>();
                for (int i = 0; i < secilenUrunler.size(); i++) {
                    SecilenUrunler secilenUrun = secilenUrunler.get(i);
                    if (!secilenUrun.isKayitli()) {
                        // Ürünün notlarını topluyoruz
                        String notlar = "";
                        BigDecimal ekFiyat = BigDecimal.ZERO;
                        if (secilenUrun.getNot() != null && secilenUrun.getNot().size() > 0) {
                            for (int y = 0; y < secilenUrun.getNot().size(); y++) {
                                // Notes are joined as name~extra price^ and the last "^" is cut
                                // off. For example, notes A at 1 and B at 0 give "A~1^B~0".
                                notlar += secilenUrun.getNot().get(y).getAd() + "~" + secilenUrun.getNot().get(y).getEkFiyat().toString() + "^";
                                ekFiyat = ekFiyat.add(secilenUrun.getNot().get(y).getEkFiyat());
                            }
                        }

                        // Notları düzenliyoruz
                        if (notlar.length() > 0) {
                            notlar = notlar.substring(0, notlar.length() - 1);
                        }

                        // Ürün bilgilerini hazırlıyoruz
                        BigDecimal fiyat = secilenUrun.getFiyat().multiply(secilenUrun.getCarpan());
                        String adi = secilenUrun.getAd();
                        if (secilenUrun.getCarpan().compareTo(BigDecimal.ONE) != 0) {
                            adi = "{ " + (secilenUrun.getCarpan().compareTo(new BigDecimal("2")) == 0 ? "D" : secilenUrun.getCarpan()) + " } " + adi;
                        }

                        // Table, section, waiter, customer and person count are the same for every
                        // record, while quantity, chair and menu choice come from each line.
                        SatisKayit satis = new SatisKayit(
                                masaDurumId, masaAnafisId, Bolumler.merkezId, Genel.BolumId, MainActivity.garsonId, cariId, masaId,
                                secilenUrun.getMiktar(), secilenUrun.getBarkod(), adi, fiyat, notlar.trim(), kisiSayisi, secilenUrun.getSandalye(), secilenUrun.getSecilenMenuUrunu());

                        SatisListesi.add(satis);
                    }
                }

                // Kaydetme işlemini başlatıyoruz
                isSuccess = Db.Instance().kaydetSiparis(SatisListesi, masaId);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null; // Başarı veya başarısızlığı `isSuccess` değişkeni üzerinden kontrol edeceğiz
        }

        /**
         * On success, the table-release call runs and the screen closes. Otherwise the status code
         * picks the message.
         */
        protected void onPostExecute(Boolean result) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss(); // Dialog'u kapatıyoruz
            }

            // İşlem başarılıysa masaları kullanıma açıp ekranı kapatıyoruz.
            if (isSuccess) {

                Db.Instance().TumMasalariKullanimaAc( Satis_2.this);
                finish();
            } else {
                // Duruma göre uygun mesajı gösteriyoruz
                if (status == 1) {
                    Toast.makeText(Satis_2.this, getString(R.string.internetBaglantisiYok), Toast.LENGTH_LONG).show();
                } else if (status == 2) {
                    Toast.makeText(Satis_2.this, getString(R.string.agYokYadaAnaMakinaKapali), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(Satis_2.this, getString(R.string.islembasarisiz), Toast.LENGTH_LONG).show();
                }
            }
            super.onPostExecute(result);
        }
    }


    /**
     * Request code 2 is answered in onActivityResult, which reads the chosen customer.
     */
    public void cariEkleClick(View view) {
        Intent newIntent = new Intent(getApplicationContext(), CariEkle.class);

        startActivityForResult(newIntent, 2);
    }

    /**
     * Takes the typed quantity as the person count, which must parse as an int above 0. For
     * example, "0" asks for a number, and "2.5" fails parsing and shows the format message. On
     * success, the typed value and the display are cleared and the button label is updated.
     */
    public void kisiSayisiClick(View view) {
        try {
            if (miktar != null && !(miktar.length() == 0)) {
                if (Integer.parseInt(miktar) > 0) {
                    kisiSayisi = Integer.parseInt(miktar);

                    // Değişkenleri sıfırlıyoruz
                    miktar = "";
                    btnNumber.setText("");

                    // Butonun içindeki metni güncelliyoruz
                    Button btnKisi = (Button) findViewById(R.id.btnKisi);
                    btnKisi.setText(getString(R.string.kisi).concat("("+kisiSayisi+")"));
                } else {
                    Toast.makeText(Satis_2.this, getString(R.string.sayiGiriniz), Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(Satis_2.this, getString(R.string.sayiGiriniz), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Toast.makeText(Satis_2.this, getString(R.string.sayiFormatiHatali), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Works like kisiSayisiClick but sets the chair number used for lines added afterward. Lines
     * already in the list keep their own chair.
     */
    public void sandalyeClick(View view) {
        try {
            if (miktar != null && !(miktar.length() == 0)) {
                if (Integer.parseInt(miktar) > 0) {
                    sandalye = Integer.parseInt(miktar);

                    // Değişkenleri sıfırlıyoruz
                    miktar = "";
                    btnNumber.setText("");
                    // Butonun içindeki metni güncelliyoruz
                    Button btnSandalye = (Button) findViewById(R.id.btnSandalye);
                    btnSandalye.setText(getString(R.string.sandalye).concat("("+sandalye+")"));
                } else {
                    Toast.makeText(Satis_2.this, getString(R.string.sayiGiriniz), Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(Satis_2.this, getString(R.string.sayiGiriniz), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Toast.makeText(Satis_2.this, getString(R.string.sayiFormatiHatali), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The back key only opens a confirmation that cannot be dismissed by tapping outside. Yes
     * leaves without saving the unsaved lines, after calling TumMasalariKullanimaAc, and No closes
     * the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder uyari = new AlertDialog.Builder(this);
        uyari.setTitle(" ");
        uyari.setMessage(Html.fromHtml("<font color=\"#0096CB\">" + getString(R.string.masayaUrunKaydedilmedenCikilacak) +"</font>"));
        uyari.setIcon(R.drawable.advanrps);

        // Geri tuşu veya dışarı dokunma ile kapanmasını engelle
        uyari.setCancelable(false);

        uyari.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Db.Instance().TumMasalariKullanimaAc( Satis_2.this);
                finish();
            }
        });

        uyari.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        uyari.show();
    }

}
