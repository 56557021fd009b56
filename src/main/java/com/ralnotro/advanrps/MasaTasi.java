/*
 * Moves a table's receipt to another table, either straight onto an empty one or, after a Yes in a
 * dialog, onto an occupied one whose totals are merged with it. onCreate reads the source section
 * and table from the intent, loads the center's sections as move targets and fills the source
 * table list. Picking a target section refills the target table list. The spinner listeners store
 * positions that index the parallel name and id lists, which the button handler reads. Both move
 * paths and the back key call TumMasalariKullanimaAc before finishing; the merge path first calls
 * BuMasayiKullanimaKapat on the target table.
 */
package com.ralnotro.advanrps;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class MasaTasi extends Activity{

    Spinner spinnerSecilenMasa, spinnerTasinacakBolum, spinnerTasinacakMasa;
    /**
     * Each value comes from getItemIdAtPosition on an ArrayAdapter, whose item id is the position
     * itself. Each stays 0 until its spinner reports a selection, and it indexes the matching name
     * and id lists.
     */
    int positionTasinacakBolum, positionSecilenMasa, positionTasinacakMasa;
    Button tasiButton;
    String secilenBolumAd,secilenMasaAd;
    /**
     * The two receipt ids are set only on the merge path. As fields they keep the values from the
     * last read, so a read that finds no row leaves the earlier value in place.
     */
    int secilenFisId, tasinacakFisId, secilenBolumId, secilenMasaId;
    /**
     * The lists come in name/id pairs with the same index for the same entry. Each name list backs
     * a spinner's ArrayAdapter, so it is cleared and refilled in place rather than replaced.
     */
    ArrayList<String> listTasinacakBolumAd = new ArrayList<>();
    ArrayList<Integer> listTasinacakBolumId = new ArrayList<>();
    ArrayList<String> listSecilenMasaAd = new ArrayList<>();
    ArrayList<Integer> listSecilenMasaId = new ArrayList<>();
    ArrayList<String> listTasinacakMasaAd = new ArrayList<>();
    ArrayList<Integer> listTasinacakMasaId = new ArrayList<>();

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.masatasi);
        // Sets the fullscreen window flag after the content view is in place.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ActionBar actionBar = getActionBar();

        if(actionBar!=null)
        {
            actionBar.setIcon(R.drawable.advanrps);
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
            actionBar.setTitle(Html.fromHtml("<font color=\"#000000\">"+"AdvanRPS"+"</font>"));
            actionBar.setSubtitle(Html.fromHtml("<font color=\"#000000\">"+getString(R.string.bolumler)+"</font>"));
        }

        TextView t2, t3, t4;
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        // Labels and spinners get three fifths of the screen width and the button half of it. On a
        // 1080 px wide screen that is 648 px and 540 px.
        t2 = (TextView) findViewById(R.id.textV2); t2.setWidth(3*screenWidth/5); t2.setTypeface(null,Typeface.BOLD);
        t3 = (TextView) findViewById(R.id.textV3); t3.setWidth(3*screenWidth/5); t3.setTypeface(null,Typeface.BOLD);
        t4 = (TextView) findViewById(R.id.textV4); t4.setWidth(3*screenWidth/5); t4.setTypeface(null,Typeface.BOLD);
        spinnerSecilenMasa = (Spinner) this.findViewById(R.id.spin2);  spinnerSecilenMasa.getLayoutParams().width=(3*screenWidth/5);
        spinnerTasinacakBolum = (Spinner) this.findViewById(R.id.spin3);  spinnerTasinacakBolum.getLayoutParams().width=(3*screenWidth/5);
        spinnerTasinacakMasa = (Spinner) this.findViewById(R.id.spin4);  spinnerTasinacakMasa.getLayoutParams().width=(3*screenWidth/5);
        tasiButton = (Button) findViewById(R.id.button); tasiButton.setWidth(screenWidth/2); tasiButton.setTypeface(null,Typeface.BOLD);

        Intent intent = getIntent();
        secilenBolumAd = intent.getStringExtra("BolumAd");
        secilenMasaAd = intent.getStringExtra("MasaAd");
        // A missing id extra reads as 0. A MasaId of 0 selects the whole-section source list
        // below.
        secilenBolumId = intent.getIntExtra("BolumId",0);
        secilenMasaId = intent.getIntExtra("MasaId",0);

        // Without a connection at start nothing is loaded and no listener or click handler is set,
        // so the button stays inert for this run.
        if (Db.Instance().isConnection()){

            ResultSet bolumler = null;
            try
            {
                bolumler = Db.Instance().bolum(Bolumler.merkezId);

                if(bolumler!=null)
                {
                    // last() followed by getRow() returns 0 for an empty result. beforeFirst()
                    // then rewinds so the next() loop starts at the first row, which needs a
                    // scrollable ResultSet.
                    bolumler.last();

                    if (bolumler.getRow() != 0) {
                        bolumler.beforeFirst();
                        while (bolumler.next()) {
                            listTasinacakBolumAd.add(bolumler.getString("ADI"));
                            listTasinacakBolumId.add(bolumler.getInt("ID"));
                        }
                    }
                }

            } catch (SQLException e) {
                // A failure partway through keeps the sections read so far, and the screen still
                // opens with that shorter list.
                e.printStackTrace();
            }
            finally {
                Db.closeResultSet(bolumler);
            }

            // With no MasaId extra the id defaults to 0. The source list then offers every
            // occupied table of the section; otherwise it holds only the passed table.
            if(secilenMasaId == 0){
                spinnerSecilenMasa.setAdapter(MasaIcerikBolumden(secilenBolumId));}
            else spinnerSecilenMasa.setAdapter(MasaIcerikMasadan());

            spinnerTasinacakBolum.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listTasinacakBolumAd));

            spinnerTasinacakBolum.setOnItemSelectedListener(new OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Resets the background of every child view the spinner currently shows to
                    // transparent before the new position is recorded.
                    int n = parent.getChildCount();
                    for (int i = 0; i < n; i++)
                    {
                        parent.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                    }
                    positionTasinacakBolum =(int)spinnerTasinacakBolum.getItemIdAtPosition(position);
                    // The target table list is filled only here, from the chosen section's id, so
                    // it changes whenever the target section changes.
                    spinnerTasinacakMasa.setAdapter(MasaIcerikTasinacakBolumden(listTasinacakBolumId.get(positionTasinacakBolum)));
                }

                public void onNothingSelected(AdapterView<?> parent)
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.lutfenHangiMasayaTasimakIstediginiziSeciniz), Toast.LENGTH_SHORT).show();
                }
            });

            spinnerSecilenMasa.setOnItemSelectedListener(new OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    int n = parent.getChildCount();
                    for (int i = 0; i < n; i++)
                    {
                        parent.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                    }
                    positionSecilenMasa =(int)spinnerSecilenMasa.getItemIdAtPosition(position);
                }

                public void onNothingSelected(AdapterView<?> parent)
                {}

            });

            spinnerTasinacakMasa.setOnItemSelectedListener(new OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    int n = parent.getChildCount();
                    for (int i = 0; i < n; i++)
                    {
                        parent.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                    }
                    positionTasinacakMasa =(int)spinnerTasinacakMasa.getItemIdAtPosition(position);
                }

                public void onNothingSelected(AdapterView<?> parent)
                {}

            });

            tasiButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The connection is checked again at click time, because it may have dropped
                    // since the screen opened.
                    if (Db.Instance().isConnection()) {

                        // Gives visual feedback: the button turns black and is set back to the
                        // emex color 200 ms later on the main thread.
                        tasiButton.setBackgroundResource(R.color.black);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                tasiButton.setBackgroundResource(R.color.emex);
                            }
                        }, 200L);

                        // Integer values are compared with equals; == would compare object
                        // identity and can fail for equal ids. This check is still needed because,
                        // when opened from a section, the source and target can be the same table.
                        // An empty source or target list has no table to move, so it gets the same
                        // message.
                        if (!listSecilenMasaId.isEmpty() && !listTasinacakMasaId.isEmpty()
                                && !(listSecilenMasaId.get(positionSecilenMasa).equals(listTasinacakMasaId.get(positionTasinacakMasa)))) {

                            // A failed check is not read as a free target; nothing is changed.
                            boolean hedefDolu, hedefBaskaKullanicidaAcik;
                            try {
                                hedefDolu = Db.Instance().masaDoluMu(listTasinacakMasaId.get(positionTasinacakMasa));
                                // Because of &&, the second query runs only for an occupied
                                // target, and an empty target is never treated as open elsewhere.
                                hedefBaskaKullanicidaAcik = hedefDolu && Db.Instance().isMasaBaskaKullanicidaAcik(listTasinacakMasaId.get(positionTasinacakMasa));
                            } catch (SQLException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), getString(R.string.agYokYadaAnaMakinaKapali), Toast.LENGTH_LONG).show();
                                return;
                            }

                            if (hedefDolu) {

                                // A target already open on another user only gets a toast. The
                                // activity stays open so another target can be picked.
                                if (hedefBaskaKullanicidaAcik)
                                    Toast.makeText(MasaTasi.this, listTasinacakBolumAd.get(positionTasinacakBolum) + "/" + listTasinacakMasaAd.get(positionTasinacakMasa) + " - " + getString(R.string.masaBaskaKullanicidaAcik), Toast.LENGTH_LONG).show();
                                else {
                                    AlertDialog.Builder alert = new AlertDialog.Builder(MasaTasi.this);
                                    alert.setTitle(getString(R.string.uyari));
                                    alert.setIcon(R.drawable.advanrps);
                                    alert.setMessage(Html.fromHtml("<font color=\"#0096CB\">" + getString(R.string.masaZatenDoluBirlestirmekIsterMisiniz) + "</font>"));
                                    // Not cancelable, so only the Yes or No button closes the
                                    // dialog.
                                    alert.setCancelable(false);
                                    alert.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                            dialog.dismiss();
                                            // Stays true unless reading either receipt throws, or
                                            // the merge call returns false or throws.
                                            boolean Devir = true;

                                            // The hedef values come from the target receipt and
                                            // the others from the source receipt. Each pair is
                                            // summed below, so source TUTAR 40 plus target TUTAR
                                            // 25 sends 65.
                                            double hedefTutar = 0, tutar = 0, odenen = 0, indirimTutar = 0, geciciIndirim = 0, hedefOdenen = 0, hedefIndirimTutar = 0, hedefGeciciIndirim = 0;

                                            ResultSet secilenFis = null;
                                            try {
                                                Db.Instance().BuMasayiKullanimaKapat(listTasinacakMasaId.get(positionTasinacakMasa), MasaTasi.this);

                                                // The source receipt is looked up with the section
                                                // id from the intent, not a spinner value, because
                                                // the source table always belongs to that section.
                                                secilenFis = Db.Instance().MasaIdAl(secilenBolumId, listSecilenMasaId.get(positionSecilenMasa));

                                                if (secilenFis != null)
                                                {
                                                    secilenFis.last();

                                                    if (secilenFis.getRow() != 0) {
                                                        secilenFis.beforeFirst();
                                                        // If several rows come back, each one overwrites the
                                                        // previous, so the last row's values are used.
                                                        while (secilenFis.next()) {
                                                            secilenFisId = secilenFis.getInt("ID");
                                                            tutar = secilenFis.getDouble("TUTAR");
                                                            odenen = secilenFis.getDouble("ODENEN");
                                                            indirimTutar = secilenFis.getDouble("INDIRIMTUTAR");
                                                            geciciIndirim = secilenFis.getDouble("GECICI_INDIRIM");
                                                        }
                                                    }
                                                }
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                                Devir = false;
                                            }
                                            finally {
                                                Db.closeResultSet(secilenFis);
                                            }

                                            ResultSet tasinacakFis = null;
                                            try {
                                                // The target receipt is looked up with the chosen
                                                // target section and table ids.
                                                tasinacakFis = Db.Instance().MasaIdAl(listTasinacakBolumId.get(positionTasinacakBolum), listTasinacakMasaId.get(positionTasinacakMasa));

                                                if (tasinacakFis != null)
                                                {
                                                    tasinacakFis.last();

                                                    if (tasinacakFis.getRow() != 0) {
                                                        tasinacakFis.beforeFirst();
                                                        while (tasinacakFis.next()) {
                                                            tasinacakFisId = tasinacakFis.getInt("ID");
                                                            hedefTutar = tasinacakFis.getDouble("TUTAR");
                                                            hedefOdenen = tasinacakFis.getDouble("ODENEN");
                                                            hedefIndirimTutar = tasinacakFis.getDouble("INDIRIMTUTAR");
                                                            hedefGeciciIndirim = tasinacakFis.getDouble("GECICI_INDIRIM");
                                                        }
                                                    }
                                                }
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                                Devir = false;
                                            }
                                            finally {
                                                Db.closeResultSet(tasinacakFis);
                                            }

                                            // Both receipts' totals are merged onto the target table
                                            tutar += hedefTutar;
                                            odenen += hedefOdenen;
                                            indirimTutar += hedefIndirimTutar;
                                            geciciIndirim += hedefGeciciIndirim;

                                            try {
                                                // The arguments go in the order GECICI_INDIRIM,
                                                // INDIRIMTUTAR, ODENEN, TUTAR, which is the reverse
                                                // of how they are read. Nothing is merged after a
                                                // failed read.
                                                Devir = Devir && Db.Instance().masayiDoluMasayaTasi(secilenFisId, tasinacakFisId, geciciIndirim, indirimTutar, odenen, tutar);
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                                Devir = false;
                                            }

                                            // The success text is built from the list names with
                                            // fixed Turkish words, not from a string resource.
                                            if (Devir)
                                                Toast.makeText(getApplicationContext(), secilenBolumAd + " bölümündeki " + listSecilenMasaAd.get(positionSecilenMasa) + " masası " + listTasinacakBolumAd.get(positionTasinacakBolum) + " bölümündeki " + listTasinacakBolumAd.get(positionTasinacakBolum) + " " + listTasinacakMasaAd.get(positionTasinacakMasa) + " masasına taşındı", Toast.LENGTH_SHORT).show();
                                            else
                                                Toast.makeText(getApplicationContext(), getString(R.string.masaTasimadaHataOlustu), Toast.LENGTH_SHORT).show();

                                            Db.Instance().TumMasalariKullanimaAc(MasaTasi.this);

                                            // Closing the screen here keeps a second merge from
                                            // running on stale list contents.
                                            finish();
                                        }
                                    });
                                    alert.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // No only closes the dialog. Nothing has been changed
                                            // yet, so the user can choose another target.
                                            dialog.dismiss();
                                        }
                                    });
                                    alert.show();
                                }
                            } else {

                                boolean Devir = true;

                                try {
                                    // An empty target needs no totals. The source and target
                                    // section and table ids go to the database in one call, and
                                    // any SQLException is reported as a failed move.
                                    Db.Instance().masayiBosMasayaTasi(secilenBolumId, listSecilenMasaId.get(positionSecilenMasa), listTasinacakBolumId.get(positionTasinacakBolum), listTasinacakMasaId.get(positionTasinacakMasa));
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                    Devir = false;
                                }

                                if (Devir)
                                    Toast.makeText(getApplicationContext(), secilenBolumAd + " bölümündeki " + listSecilenMasaAd.get(positionSecilenMasa) + " masası " + listTasinacakBolumAd.get(positionTasinacakBolum) + " bölümündeki " + listTasinacakBolumAd.get(positionTasinacakBolum) + " " + listTasinacakMasaAd.get(positionTasinacakMasa) + " masasına taşındı", Toast.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(getApplicationContext(), getString(R.string.masaTasimadaHataOlustu), Toast.LENGTH_SHORT).show();

                                // Like the merge path, reopens all tables for use before the
                                // screen closes.
                                Db.Instance().TumMasalariKullanimaAc(MasaTasi.this);

                                finish();
                            }

                        } else
                            Toast.makeText(getApplicationContext(), getString(R.string.buIkiMasaArasindaTasimaYapilamaz), Toast.LENGTH_SHORT).show();

                    } else
                        Toast.makeText(getApplicationContext(), getString(R.string.agYokYadaAnaMakinaKapali), Toast.LENGTH_LONG).show();
                }
            });
        }
        else Toast.makeText(getApplicationContext(), getString(R.string.agYokYadaAnaMakinaKapali), Toast.LENGTH_SHORT).show();

    }

    /**
     * Fills the source list with only the occupied tables of the given section. Each label is
     * prefixed with the passed section name, as in MasaIcerikMasadan.
     */
    public SpinnerAdapter MasaIcerikBolumden(int bolumId)
    {
        // Both lists are cleared first so that a second call replaces the entries instead of
        // appending to them.
        listSecilenMasaAd.clear();
        listSecilenMasaId.clear();

        ResultSet prilavex = null;
        try
        {
            prilavex = Db.Instance().masa(bolumId);
            if(prilavex!=null)
            {
                prilavex.last();

                if (prilavex.getRow() != 0) {
                    prilavex.beforeFirst();
                    while (prilavex.next()) {
                        // Every table row costs one extra masaDoluMu query. An SQLException there
                        // ends the loop, keeping only the occupied tables found so far.
                        if(Db.Instance().masaDoluMu(prilavex.getInt("ID"))){
                            listSecilenMasaAd.add(secilenBolumAd+" "+prilavex.getString("ADI"));
                            listSecilenMasaId.add(prilavex.getInt("ID"));
                        }
                    }
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        finally {
            Db.closeResultSet(prilavex);
        }

        // A source list with no occupied tables leaves an empty spinner, and the button handler
        // then refuses the move.
        return new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listSecilenMasaAd);
    }

    /**
     * Builds a one-entry source list from the intent's table name, id and section name, without
     * any database query.
     */
    public SpinnerAdapter MasaIcerikMasadan()
    {
        listSecilenMasaAd.clear();
        listSecilenMasaAd.add(secilenBolumAd+" "+secilenMasaAd);
        listSecilenMasaId.clear();
        listSecilenMasaId.add(secilenMasaId);
        return new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listSecilenMasaAd);
    }

    /**
     * Lists every table of bolumId except the source table. Labels are the bare table names with
     * no section prefix.
     */
    public SpinnerAdapter MasaIcerikTasinacakBolumden(int bolumId)
    {
        listTasinacakMasaAd.clear();
        listTasinacakMasaId.clear();

        ResultSet prilavex = null;
        try
        {
            prilavex = Db.Instance().masa(bolumId);
            if(prilavex!=null)
            {
                prilavex.last();

                if (prilavex.getRow() != 0) {
                    prilavex.beforeFirst();
                    while (prilavex.next()) {
                        // When no MasaId extra was passed, secilenMasaId is 0, so only a table
                        // whose id is 0 would be left out. A same-table pick is then caught by the
                        // id comparison in the button handler.
                        if(prilavex.getInt("ID")!=secilenMasaId)
                        {
                            listTasinacakMasaAd.add(prilavex.getString("ADI"));
                            listTasinacakMasaId.add(prilavex.getInt("ID"));
                        }
                    }
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        finally {
            Db.closeResultSet(prilavex);
        }

        return new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listTasinacakMasaAd);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first back press event is handled, and repeated events are ignored. It reopens
        // all tables for use before closing, the same as the move paths, and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            Db.Instance().TumMasalariKullanimaAc(MasaTasi.this);
            finish();
            return true;
        }

        // Every other key, and repeats of the back key, go to the default Activity handling.
        return super.onKeyDown(keyCode, event);
    }

}
