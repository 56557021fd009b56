/*
 * Activity that shows the tables of one section in a grid. It takes the section id and name from
 * the launching intent and stores them in the shared Genel fields. It then loads the table rows
 * through Db and binds them to the grid with PrilavexAdapter. The list is loaded again on a
 * swipe-to-refresh and when a started activity returns with request code 0.
 */
package com.ralnotro.advanrps;

import Prilavex.MasaTanimlari;
import Prilavex.PrilavexAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Bagli bulunan bolume ait masalari getirecek ve gosterecek.
 *
 */
public class MasaListesi extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_masa_listesi);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        // A missing "BolumId" extra falls back to 0, and other screens can read these static
        // fields after this point.
        Genel.BolumId = getIntent().getIntExtra("BolumId", 0);
        Genel.BolumAd = getIntent().getStringExtra("BolumAd");

        String baslik = Html.fromHtml("<font color=\"#000000\">" + "AdvanRPS" + "</font>").toString() + "\n" +
                Html.fromHtml("<font color=\"#000000\">" + Genel.BolumAd + "</font>").toString();
        TextView bolumAdi = (TextView) findViewById(R.id.bolumAdi);
        bolumAdi.setText(baslik);

        masaListesiGetir();
        bolumKaydirarakYenileme();
    }

    private void bolumKaydirarakYenileme() {
        SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                masaListesiGetir();
                // The load runs synchronously on the UI thread, so the spinner is stopped only
                // after the grid has been rebound.
                swipeContainer.setRefreshing(false);
            }
        });
    }

    private void masaListesiGetir() {
        // The database check runs only when the Wi-Fi signal is above 25 percent. If either check
        // fails, only the toast is shown and the current grid stays as it is.
        if (Genel.getWifiSignalPercent(this) > 25 && Db.Instance().isConnection()) {
            ResultSet resultSet = null;
            try {
                ArrayList<MasaTanimlari> prilavex = new ArrayList<>();

                resultSet = Db.Instance().masalariGetir(Genel.BolumId);

                // Each row becomes one MasaTanimlari. An empty result still replaces the adapter,
                // which gives an empty grid.
                while (resultSet.next()) {
                    prilavex.add(new MasaTanimlari(resultSet.getInt("ID"), resultSet.getString("ADI"), resultSet.getString("ZEMINRENGI"), resultSet.getInt("DURUM"), resultSet.getInt("USTID"), resultSet.getBigDecimal("TUTAR")));
                }

                GridView grdMasaList = (GridView) findViewById(R.id.grdMasaList);
                grdMasaList.setAdapter(new PrilavexAdapter(MasaListesi.this, prilavex));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), getString(R.string.agYokYadaAnaMakinaKapali), Toast.LENGTH_LONG).show();
            } finally {
                // This runs after both success and failure, including when the query threw before
                // resultSet was assigned.
                Db.closeResultSet(resultSet);
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.agYokYadaAnaMakinaKapali), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 0 reloads the tables. Other codes do nothing here.
            case 0:
                masaListesiGetir();
                break;
        }
    }
}
