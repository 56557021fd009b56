/*
 * Shows a form for a database address, database name, user name and password plus three on/off
 * options, prefills it from a saved comma-separated line, and on save connects to the database to
 * offer a list of locations. The first save button queries Db.lokasyon, deletes both settings
 * files, swaps the form for a location list and a second button, then writes the new settings
 * line. The second button writes the chosen location's ID to a separate file and closes the
 * screen. Idtut and selectedIndex are shared between the list's tap listener and that second
 * button. The back key closes the screen only once a location ID has been saved.
 */
package com.ralnotro.advanrps;

import Satis.Grups;
import Satis.StockNotes;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.ArrayList;

public class IpAyar extends Activity {
    LinearLayout iLinear;
    LinearLayout llBottom;
    Button lokasyonKaydet;
    ListView lv;
    CheckBox checkboxMutfakUygulamasi;
    /**
     * Screen width in pixels, set in onCreate; form fields, the list and the buttons all take
     * three fifths of it, so a 1080-pixel-wide screen gives rows 648 pixels wide.
     */
    int width = 0;

    /**
     * Holds one location ID as text, written by the location save button and checked by
     * isLokasyonAyariYapildi.
     */
    String Filename2 = "MutfakIdOku.txt";
    /**
     * Holds one line: address, database, user, password, then three flags each "1" or "0", in the
     * order onCreate parses them.
     */
    String Filename = "MutfakIpOku.txt";

    EditText isim = null;
    EditText sifre = null;
    EditText databaseName = null;
    EditText ip = null;
    CheckBox checkBoxNotlariOtomatikGetir = null;
    CheckBox checkBoxUrunEklerkenKisaTiklamaKullan = null;
    Button gonder = null;

    /**
     * Stays -1 until a list row is tapped; afterwards it is the row position used as an index into
     * Idtut.
     */
    int selectedIndex = -1;

    /**
     * Location IDs in the same order as the names shown in the list, so row i maps to
     * Idtut.get(i).
     */
    public ArrayList<Integer> Idtut = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ip_ayar layout must supply Linear0, Linear1, Linear2 and scrollView0, which are all
        // looked up later in this class.
        setContentView(R.layout.ip_ayar);

        // Tam ekran modu
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // ActionBar ayarları
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setIcon(R.drawable.advanrps);
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));

            String title = "<font color=\"#000000\">AdvanRPS</font>";
            String subTitle = "<font color=\"#000000\">" + getString(R.string.ipKontrolAyarlari) + "</font>";

            actionBar.setTitle(Html.fromHtml(title));
            actionBar.setSubtitle(Html.fromHtml(subTitle));
        }

        // Ekran boyutunu al
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;

        iLinear = (LinearLayout) findViewById(R.id.Linear0);
        llBottom = (LinearLayout) findViewById(R.id.Linear1);

        // Shared by all four text fields and the three check boxes, giving each 15 pixels of space
        // above and below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * 3 / 5, ViewGroup.LayoutParams.WRAP_CONTENT, 17f);
        params.setMargins(0, 15, 0, 15);

        // EditText bileşenleri
        isim = new EditText(this);
        isim.setGravity(Gravity.CENTER);
        isim.setHint("User Name");
        isim.setWidth(200);
        isim.setTypeface(null, Typeface.BOLD);
        isim.setFocusableInTouchMode(true);
        isim.setInputType(InputType.TYPE_CLASS_TEXT);
        // Every field asks for focus in turn, so the address field, the last one to ask, is the
        // one focused when onCreate ends.
        isim.requestFocus();
        iLinear.addView(isim, params);

        sifre = new EditText(this);
        sifre.setGravity(Gravity.CENTER);
        sifre.setHint("Password");
        sifre.setWidth(200);
        sifre.setTypeface(null, Typeface.BOLD);
        // These layout params are replaced by the params passed to addView below, as happens for
        // each field that sets them.
        sifre.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        sifre.setFocusableInTouchMode(true);
        sifre.setInputType(InputType.TYPE_CLASS_TEXT);
        sifre.requestFocus();
        iLinear.addView(sifre, params);

        databaseName = new EditText(this);
        databaseName.setGravity(Gravity.CENTER);
        // Default database name shown on first use; a saved settings line overwrites it.
        databaseName.setText("ADVAN");
        databaseName.setWidth(200);
        databaseName.setTypeface(null, Typeface.BOLD);
        databaseName.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        databaseName.setFocusableInTouchMode(true);
        databaseName.setInputType(InputType.TYPE_CLASS_TEXT);
        databaseName.requestFocus();
        iLinear.addView(databaseName, params);

        ip = new EditText(this);
        ip.setGravity(Gravity.CENTER);
        ip.setHint("Ip Address");
        ip.setWidth(200);
        ip.setTypeface(null, Typeface.BOLD);
        ip.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ip.setFocusableInTouchMode(true);
        ip.setInputType(InputType.TYPE_CLASS_TEXT);
        ip.requestFocus();
        iLinear.addView(ip, params);

        // CheckBox'lar
        checkBoxNotlariOtomatikGetir = new CheckBox(this);
        checkBoxNotlariOtomatikGetir.setGravity(Gravity.CENTER);
        checkBoxNotlariOtomatikGetir.setWidth(200);
        checkBoxNotlariOtomatikGetir.setText(getString(R.string.stokNotlariOtomatikAcilsin));
        checkBoxNotlariOtomatikGetir.setTypeface(null, Typeface.BOLD);
        checkBoxNotlariOtomatikGetir.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        iLinear.addView(checkBoxNotlariOtomatikGetir, params);

        checkBoxUrunEklerkenKisaTiklamaKullan = new CheckBox(this);
        checkBoxUrunEklerkenKisaTiklamaKullan.setGravity(Gravity.CENTER);
        checkBoxUrunEklerkenKisaTiklamaKullan.setWidth(200);
        checkBoxUrunEklerkenKisaTiklamaKullan.setText(getString(R.string.urunEklerkenKisaTiklamaKullan));
        checkBoxUrunEklerkenKisaTiklamaKullan.setTypeface(null, Typeface.BOLD);
        checkBoxUrunEklerkenKisaTiklamaKullan.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        iLinear.addView(checkBoxUrunEklerkenKisaTiklamaKullan, params);

        checkboxMutfakUygulamasi = new CheckBox(this);
        checkboxMutfakUygulamasi.setGravity(Gravity.CENTER);
        checkboxMutfakUygulamasi.setWidth(200);
        checkboxMutfakUygulamasi.setText(getString(R.string.mutfakUygulamasi));
        checkboxMutfakUygulamasi.setTypeface(null, Typeface.BOLD);
        checkboxMutfakUygulamasi.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        iLinear.addView(checkboxMutfakUygulamasi, params);

        // Dosyadan bilgileri oku
        ArrayList<String> kayitliAyarlar = new ArrayList<>();
        // If reading throws, the list stays empty and the form keeps its defaults.
        try {
            kayitliAyarlar = dosyaOku.readIp(Filename, getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!kayitliAyarlar.isEmpty()) {
            String ayarSatiri = kayitliAyarlar.get(0);
            String[] parts = ayarSatiri.split(",");

            // A line with fewer than four parts leaves the text fields untouched, but any flags
            // present are still read by the checks below.
            if (parts.length >= 4) {
                ip.setText(parts[0]);
                databaseName.setText(parts[1]);
                isim.setText(parts[2]);
                sifre.setText(parts[3]);
            }

            // The first two flags are only ever switched on here, while the third is set either
            // way; since new check boxes start unchecked, the outcome is the same.
            if (parts.length >= 5)
                if (parts[4].equals("1"))
                    checkBoxNotlariOtomatikGetir.setChecked(true);
            if (parts.length >= 6)
                if (parts[5].equals("1"))
                    checkBoxUrunEklerkenKisaTiklamaKullan.setChecked(true);
            if (parts.length >= 7)
                checkboxMutfakUygulamasi.setChecked(parts[6].equals("1"));
        }

        // Gönder butonu
        gonder = new Button(this);
        gonder.setGravity(Gravity.CENTER);
        gonder.setText(getString(R.string.kaydet));
        gonder.setTypeface(null, Typeface.BOLD);
        gonder.setBackgroundResource(R.color.emex);
        gonder.setTextColor(Color.WHITE);
        gonder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Turns the button black and restores its colour 200 ms later as press
                    // feedback; the Handler runs the restore on the thread that created it.
                    gonder.setBackgroundResource(R.color.black);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gonder.setBackgroundResource(R.color.emex);
                        }
                    }, 200);

                    // Clearing the IDs and Linear2 first means a repeated press rebuilds the
                    // location list instead of appending to it.
                    Idtut.clear();
                    LinearLayout lr = (LinearLayout) findViewById(R.id.Linear2);
                    lr.removeAllViews();

                    String username = isim.getText().toString().trim();
                    String password = sifre.getText().toString().trim();
                    String databasename = databaseName.getText().toString().trim();
                    String ipAdres = ip.getText().toString().trim();
                    String notlariOtomatikGetir = checkBoxNotlariOtomatikGetir.isChecked() ? "1" : "0";
                    String urunEklerkenKisaTiklamaKullaniliyor = checkBoxUrunEklerkenKisaTiklamaKullan.isChecked() ? "1" : "0";
                    String mutfakUygulamasi = checkboxMutfakUygulamasi.isChecked() ? "1" : "0";

                    ArrayList<String> lokasyonlar = new ArrayList<String>();
                    // Uses the values just typed, not the saved ones; if connecting, querying or
                    // reading rows throws, the outer catch shows a toast and neither file is
                    // deleted or written.
                    Db db = Db.Instance(ipAdres, databasename, username, password);
                    ResultSet rs = db.lokasyon();

                    // Each row adds its name and ID together, keeping the list rows and Idtut
                    // aligned by position.
                    while (rs.next()) {
                        lokasyonlar.add(rs.getString("ADI"));
                        Idtut.add(rs.getInt("ID"));
                    }

                    Db.closeResultSet(rs);

                    // Eski ayarlar ancak yeni bağlantı lokasyonları getirdikten sonra silinir
                    try {
                        // With the location file gone, isLokasyonAyariYapildi returns false, so
                        // the back key does nothing until a new location is saved.
                        dosyaOku.deletefile(Filename, getApplicationContext());
                        dosyaOku.deletefile(Filename2, getApplicationContext());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Shrinks the form and the bottom button bar to zero size so only the location
                    // picker built in Linear2 remains visible.
                    findViewById(R.id.scrollView0).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                    llBottom.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    // Hides the soft keyboard left open from typing in the form.
                    if (imm != null)
                        imm.hideSoftInputFromWindow(ip.getWindowToken(), 0);
                    // Shadows the form's params; the heading, list and button get no weight or
                    // margins.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * 3 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);

                    TextView lokasyonSecimi = new TextView(IpAyar.this);
                    lokasyonSecimi.setTypeface(null, Typeface.BOLD);
                    lokasyonSecimi.setTextColor(Color.BLACK);
                    lokasyonSecimi.setTextSize(20);
                    lokasyonSecimi.setGravity(Gravity.CENTER_HORIZONTAL);
                    lokasyonSecimi.setText(getString(R.string.lokasyonSecimi));
                    lr.addView(lokasyonSecimi, params);
                    lv = new ListView(IpAyar.this);
                    lv.setBackgroundResource(R.color.white1);
                    lv.setDividerHeight(3);
                    lv.setAdapter(new ArrayAdapter<String>(IpAyar.this,
                            android.R.layout.simple_list_item_1, lokasyonlar));
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> myAdapter, View myView, int myItemInt,
                                                long mylng) {
                            int i = 0;

                            // Clears the highlight on every row view the list currently holds,
                            // then greys the tapped one so only one row looks selected.
                            while (i < myAdapter.getChildCount()) {
                                myAdapter.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                                i++;
                            }

                            myView.setBackgroundColor(Color.GRAY);
                            // For an ArrayAdapter the item ID equals the position, so tapping the
                            // third row stores 2 and later reads Idtut.get(2).
                            selectedIndex = (int) lv.getItemIdAtPosition(myItemInt);
                        }
                    });
                    lr.addView(lv, params);

                    lokasyonKaydet = new Button(IpAyar.this);
                    lokasyonKaydet.setTypeface(null, Typeface.BOLD);
                    lokasyonKaydet.setText(getString(R.string.kaydet));
                    lokasyonKaydet.setTextColor(Color.WHITE);
                    lokasyonKaydet.setBackgroundResource(R.color.emex);
                    lokasyonKaydet.setLines(1);
                    lokasyonKaydet.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            lokasyonKaydet.setBackgroundResource(R.color.black);
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    lokasyonKaydet.setBackgroundResource(R.color.emex);
                                }
                            }, 200);

                            // Without a tapped row nothing is written and the screen stays open.
                            if (selectedIndex == -1) {
                                Toast.makeText(getApplicationContext(), getString(R.string.lutfenLokasyonSeciniz), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Writes the chosen ID as text, for example "7", which
                            // isLokasyonAyariYapildi later accepts because it is neither empty nor
                            // "0".
                            dosyaOku.write(Filename2, getApplicationContext(), Idtut.get(selectedIndex).toString());
                            Toast.makeText(getApplicationContext(), getString(R.string.lokasyonAyariYapildi), Toast.LENGTH_SHORT).show();

                            Grups.Instance().reset();
                            StockNotes.Instance().reset();

                            finish();
                        }
                    });
                    lr.addView(lokasyonKaydet, params);

                    Toast.makeText(getApplicationContext(), getString(R.string.veritabaniAyariYapildi), Toast.LENGTH_SHORT).show();
                    // The flag order here must match the indices 4, 5 and 6 read back in onCreate.
                    String ipdosyaYaz = ipAdres + "," + databasename + "," + username + "," + password + "," + notlariOtomatikGetir + "," + urunEklerkenKisaTiklamaKullaniliyor + "," + mutfakUygulamasi;
                    dosyaOku.write(Filename, getApplicationContext(), ipdosyaYaz);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.veritabaniAyarlariniKontrolEdin), Toast.LENGTH_SHORT).show();
                }
            }
        });

        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(width * 3 / 5, ViewGroup.LayoutParams.WRAP_CONTENT, 17f);
        params3.setMargins(0, 15, 0, 0);
        llBottom.addView(gonder, params3);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled; it returns true whether or not the screen closes,
        // so the default back action never runs for it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (isLokasyonAyariYapildi()) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true only when the first line of the location file exists and is neither empty nor
     * "0"; otherwise, or if reading throws, it shows a toast asking for a location first and
     * returns false.
     */
    private boolean isLokasyonAyariYapildi() {
        boolean lokasyonVarMi = false;
        try {
            ArrayList<String> kayit = dosyaOku.read(Filename2, getApplicationContext());

            if (kayit.size() > 0
                    && !kayit.get(0).equals("")
                    && !kayit.get(0).equals("0"))
                lokasyonVarMi = true;
            else
                Toast.makeText(getApplicationContext(), getString(R.string.onceLokasyonAyariYapilmalidir), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.onceLokasyonAyariYapilmalidir), Toast.LENGTH_SHORT).show();
        }
        return lokasyonVarMi;
    }

    /**
     * Opens the YaziciAyarlari screen; the public void method taking a View is the form Android
     * needs for a click handler named in a layout file.
     */
    public void yaziciAyarlariClick(View view) {
        Intent intent = new Intent(this, YaziciAyarlari.class);
        startActivity(intent);
    }
}
