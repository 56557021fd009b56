/*
 * Picks a customer account and returns it to the calling activity as a result. When the signal is
 * above 25 percent and the database reports a connection, onCreate loads the account list, places
 * a confirm button and a list view, and wires both. Tapping a row highlights it and stores its
 * position. The button then returns "name/id" with result code 2. The back key returns result code
 * 21 with no data, so the caller can tell a cancel from a choice.
 */
package com.ralnotro.advanrps;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class CariEkle extends Activity {

    Button buttonCariEkle;
    /**
     * cariAd and cariId are parallel: the same index gives the shown name and its database id.
     */
    ArrayList<String> cariAd = new ArrayList<String>();
    ArrayList<Integer> cariId = new ArrayList<Integer>();
    ListView lv;
    /**
     * Defaults to 0, so confirming without tapping a row returns the first entry.
     */
    int selectedPositionCariList;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cari_ekle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            ActionBar bar = getActionBar();

            if (bar != null) {
                bar.setIcon(R.drawable.advanrps);
                ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#FFFFFF"));
                bar.setBackgroundDrawable(colorDrawable);
                bar.setTitle(Html.fromHtml("<font color=" + "\"#000000\">" + "AdvanRPS" + "</font>"));
                bar.setSubtitle(Html.fromHtml("<font color=" + "\"#000000\">" + getString(R.string.cariEkle) + "</font>"));
            }
        }

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int width = size.x;

        buttonCariEkle = new Button(this);
        buttonCariEkle.setText(getString(R.string.cariEkle));
        buttonCariEkle.setTextColor(Color.WHITE);
        buttonCariEkle.setTypeface(null, Typeface.BOLD);
        buttonCariEkle.setBackgroundResource(R.color.emex);
        buttonCariEkle.setLines(1);

        if (Genel.getWifiSignalPercent(this) > 25 && Db.Instance().isConnection()) {

            ResultSet rsCari = null;
            try {
                rsCari = Db.Instance().CariListe();
                if (rsCari != null) {
                    // getRow() after last() is the row count. With no rows nothing is added, not
                    // even the leading entry.
                    rsCari.last();
                    if (rsCari.getRow() != 0) {
                        // A leading entry with id 0 precedes the database rows, shifting their
                        // indexes by one. Confirming at position 0 returns this entry with id 0.
                        cariAd.add(getString(R.string.cariBosalt));
                        cariId.add(0);
                        rsCari.beforeFirst();
                        while (rsCari.next()) {
                            cariAd.add(rsCari.getString("ADI"));
                            cariId.add(rsCari.getInt("ID"));
                        }
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                Db.closeResultSet(rsCari);
            }

            buttonCariEkle.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The connection is checked again when the button is pressed, not only when
                    // the screen was built.
                    if (Genel.getWifiSignalPercent(CariEkle.this) > 25 && Db.Instance().isConnection()) {
                        try {

                            // The button turns black and is restored after 200 ms. finish() is
                            // called right after, without waiting for the restore.
                            buttonCariEkle.setBackgroundResource(R.color.black);

                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {

                                    buttonCariEkle.setBackgroundResource(R.color.emex);
                                }
                            }, 200);

                            // With an empty list, get(0) throws here. The exception is caught and
                            // printed, and the activity stays open. For an entry with id 15 the
                            // extra is the name followed by "/15".
                            String secilenCari = cariAd.get(selectedPositionCariList) + "/" + cariId.get(selectedPositionCariList);
                            // Code 2 marks a confirmed choice, and 21 from the back key marks a
                            // cancel.
                            int resultCode = 2;
                            Intent data = new Intent();

                            data.putExtra("cari", secilenCari);

                            setResult(resultCode, data);
                            finish();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else
                        Toast.makeText(getApplicationContext(), getString(R.string.agYokYadaAnaMakinaKapali), Toast.LENGTH_LONG)
                                .show();
                }
            });

            // Full screen width in pixels with layout weight 17 inside Linear100.
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(width,
                    WindowManager.LayoutParams.WRAP_CONTENT, 17);
            para.setMargins(0, 2, 0, 2);
            LinearLayout Li = (LinearLayout) findViewById(R.id.Linear100);
            Li.addView(buttonCariEkle, para);

            lv = new ListView(this);
            lv.setBackgroundResource(R.color.white1);
            lv.setDividerHeight(3);
            lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cariAd));
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng) {

                    // getChildCount covers only the rows currently on screen, so only visible rows
                    // are cleared before the tapped row turns gray.
                    for (int i = 0; i < myAdapter.getChildCount(); i++)
                        myAdapter.getChildAt(i).setBackgroundColor(0);

                    myView.setBackgroundColor(Color.GRAY);

                    // ArrayAdapter uses the position as the item id, so this stores the tapped
                    // position, which indexes both parallel lists.
                    selectedPositionCariList = (int) lv.getItemIdAtPosition(myItemInt);

                }
            });
        } else
            Toast.makeText(getApplicationContext(), getString(R.string.agYokYadaAnaMakinaKapali), Toast.LENGTH_LONG).show();

        // Without a connection the list is never created
        if (lv != null) {
            LinearLayout.LayoutParams para2 = new LinearLayout.LayoutParams(width,
                    WindowManager.LayoutParams.WRAP_CONTENT, 17);
            para2.setMargins(0, 2, 0, 2);
            LinearLayout Li2 = (LinearLayout) findViewById(R.id.Linear101);
            Li2.addView(lv, para2);
        }
    }

    /**
     * Only the first back press, with repeat count 0, is consumed. It sets result code 21 with an
     * empty intent and closes the screen. Held-key repeats fall through to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            try {
                int resultCode = 21;
                Intent data = new Intent();

                setResult(resultCode, data);
                finish();
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
