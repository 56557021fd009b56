/*
 * Screen that lists the sections of one center as a grid of buttons. onCreate reads the center id
 * from a local file, queries that center's sections and builds one colored button per row. Tapping
 * a button briefly inverts its colors and opens MasaListesi for that section. The query runs only
 * when the Wi-Fi signal is above 25 percent and the database reports a connection; otherwise only
 * a toast is shown.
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
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class Bolumler extends Activity {
	/**
	 * BolumAd, BolumRenk and BolumId are parallel lists: the same index describes the same section
	 * and the same button.
	 */
	ArrayList<String> BolumAd = new ArrayList<String>();
	ArrayList<String> BolumRenk = new ArrayList<String>();
	String garsonAd;
	int i;
	Button bolum;
	int width, height;
	/**
	 * Static, so it keeps the last value read and is readable from other classes.
	 */
	public static int merkezId;
	ArrayList<Integer> BolumId = new ArrayList<Integer>();

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bolumler);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

		WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar bar = getActionBar();

			if (bar != null) {
				bar.setIcon(R.drawable.advanrps);
				ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#FFFFFF"));
				bar.setBackgroundDrawable(colorDrawable);
				bar.setTitle(Html.fromHtml("<font color=" + "\"#000000\">" + "AdvanRPS" + "</font>"));
				bar.setSubtitle(Html.fromHtml("<font color=" + "\"#000000\">" + getString(R.string.bolumler) + "</font>"));
			}
		}
		new InitialDataTask(this).execute();

		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		width = size.x;
		height = size.y;

		garsonAd = getIntent().getStringExtra("garsonAd");

		try {
			// If this read throws IOException, merkezId keeps its previous value, which is 0
			// before any successful read.
			ArrayList<String> dosyaSatir = dosyaOku.read("MutfakIdOku.txt", getApplicationContext());

			merkezId = Util.stringToInt(dosyaSatir.get(0));

		} catch (IOException e) {
			e.printStackTrace();
		}
		// The query needs merkezId, so the file must be read before this point.
		if (Genel.getWifiSignalPercent(this) > 25 && Db.Instance().isConnection()) {

			ResultSet rs = null;
			try {

				rs = Db.Instance().bolum(merkezId);

				if (rs != null) {
					// Moving to the last row makes getRow() the row count. A nonzero count rewinds
					// with beforeFirst() and then reads every row.
					rs.last();
					if (rs.getRow() != 0) {
						rs.beforeFirst();
						while (rs.next()) {
							BolumAd.add(rs.getString("ADI"));
							BolumId.add(rs.getInt("ID"));
							// Every section gets the same color. The color is still looked up per
							// index for drawing and for the click flash.
							BolumRenk.add("#9370DB");
						}
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				Db.closeResultSet(rs);
			}

			ArrayList<Button> data = new ArrayList<Button>();

			// The shared field i is the loop counter. Each listener receives its own copy of the
			// index as a parameter, so later changes to i don't affect clicks.
			for (i = 0; i < BolumAd.size(); i++) {
				bolum = new Button(this);

				bolum.setBackgroundColor(Color.parseColor(BolumRenk.get(i)));
				bolum.setTypeface(null, Typeface.BOLD);
				bolum.setText(BolumAd.get(i));
				// The view id equals the list index of the section.
				bolum.setId(i);
				bolum.setLines(3);
				bolum.setGravity(Gravity.CENTER);
				bolum.setTextColor(Color.WHITE);
				// Each button is one eighth of the screen height tall.
				bolum.setHeight(height / 8);
				registerForContextMenu(bolum);

				data.add(bolum);

				bolumOnClickListener(bolum, i);
			}

			BolumlerAdapter adapter = new BolumlerAdapter(data);

			GridView grid = (GridView) findViewById(R.id.gridView2);
			grid.setAdapter(adapter);
		} else
			Toast.makeText(getApplicationContext(), getString(R.string.agYokYadaAnaMakinaKapali), Toast.LENGTH_LONG).show();

	}

	/**
	 * The connection is checked again at click time. The colors invert at once and are restored
	 * after 500 ms, while MasaListesi starts immediately with the section's id and name from the
	 * parallel lists.
	 */
	public void bolumOnClickListener(final Button bolum, final int a) {
		bolum.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Db.Instance().isConnection()) {
					try {
						bolum.setBackgroundColor(Color.WHITE);
						bolum.setTextColor(Color.parseColor(BolumRenk.get(a)));

						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {

								bolum.setBackgroundColor(Color.parseColor(BolumRenk.get(a)));
								bolum.setTextColor(Color.WHITE);

							}
						}, 500);

						Intent PrilavexList = new Intent(Bolumler.this, MasaListesi.class);
						PrilavexList.putExtra("BolumId", BolumId.get(a));
						PrilavexList.putExtra("BolumAd", BolumAd.get(a));
						startActivity(PrilavexList);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				} else
					Toast.makeText(getApplicationContext(), getString(R.string.agYokYadaAnaMakinaKapali), Toast.LENGTH_LONG).show();
			}
		});
	}

}
