/*
 * Shows a numeric keypad that collects a four-digit code and uses it to sign a waiter in. Each
 * digit press appends to a masked buffer, and the fourth digit calls garsonGiris. That method
 * reads the first line of a settings file, copies optional flags into Genel and looks the code up
 * through Db. On a match it opens Bolumler with the id and name; on missing settings or any
 * failure it opens IpAyar. onCreate sizes the keys to the screen, makes sure a local SQLite table
 * exists and checks a location file. Long presses on the star key export or clear a log file.
 */
package com.ralnotro.advanrps;

import Satis.Grups;
import Satis.StockNotes;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class MainActivity extends Activity {
	/**
	 * Display key that shows the masked entry; the digit listeners, the clear keys, onRestart and
	 * a wrong code all write to it.
	 */
	Button Ekran;
	/**
	 * Long-press counter for the star key; garsonGiris sets it to 0, clearLogcat sets it to -1.
	 */
	int    tiklamaSayisi = 0;

	String Filename      = "MutfakIpOku.txt";
	/**
	 * Digits typed so far, built from the pressed keys' labels; the star key, CE, onRestart and a
	 * rejected code reset it to empty.
	 */
	String yaz           = "";
	/**
	 * Length of the entry after each digit press; a login attempt fires only when it equals 4
	 * exactly.
	 */
	int    basamakSayisi = 0;
	int    kayitsayisi;
	/**
	 * Static, so it keeps the id of the signed-in waiter after this activity is left; it holds the
	 * ID of the last row read.
	 */
	public static int garsonId;

	/**
	 * Takes the four-digit entry, checks the settings file first and only then queries; every
	 * failure path ends on a toast, an IpAyar screen or both.
	 */
	public void garsonGiris(String yazi) {
		tiklamaSayisi = 0;
		ArrayList<String> list = new ArrayList<>();
		// An IOException is only printed, so the list stays empty and the next branch opens
		// IpAyar.
		try {
			list = dosyaOku.readIp(Filename, getApplicationContext());
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (list.isEmpty()) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), IpAyar.class);
			startActivity(intent);
		} else {
			// Only the first line is used. At least four comma-separated fields are required, and
			// fields 4 to 6 are optional 0/1 flags. For "a,b,c,d,1,,0" the split gives 7 fields:
			// field 4 "1" sets isNotlarOtomatikAcilsin true, the blank field 5 becomes "0" and so
			// false, and field 6 "0" is false. String.split drops trailing empty fields, so
			// "a,b,c,d,1,," yields only 5.
			String[] satir = list.get(0).split(",");
			if (satir.length < 4) {
				Toast.makeText(getApplicationContext(), getString(R.string.veritabaniAyarlariniEksikGirdiniz), Toast.LENGTH_SHORT).show();
				startActivity(new Intent(getApplicationContext(), IpAyar.class));
			} else {
				// A flag is written only when its field is present, so a shorter line leaves the
				// earlier Genel values in place.
				if (satir.length > 4) {
					satir[4] = satir[4].trim().length() == 0 ? "0" : satir[4];
					Genel.isNotlarOtomatikAcilsin = Integer.parseInt(satir[4]) == 1;
				}
				if (satir.length > 5) {
					satir[5] = satir[5].trim().length() == 0 ? "0" : satir[5];
					Genel.isUrunEklerkenKisaTiklamaKullan = Integer.parseInt(satir[5]) == 1;
				}
				if (satir.length > 6) {
					satir[6] = satir[6].trim().length() == 0 ? "0" : satir[6];
					Genel.CheckMutfakUygulamasi = Integer.parseInt(satir[6]) == 1;
				}
				ResultSet resultSet = null;
				try {
					resultSet = Db.Instance().garson(yazi, this);

					// On a null result nothing is shown and the entry is not cleared, so the user
					// must press CE or star before another four-digit attempt can fire.
					if (null != resultSet) {
						// Jumping to the last row and reading its number gives the row count; this
						// needs a scrollable ResultSet, and beforeFirst below rewinds it for
						// reading.
						resultSet.last();
						kayitsayisi = resultSet.getRow();
						String garsonAd = "";
						if (kayitsayisi == 0) {
							Toast.makeText(getApplicationContext(), getString(R.string.hataliSifre), Toast.LENGTH_SHORT).show();
							yaz = "";
							Ekran.setText("");
						} else {
							// Runs only on a match and before the rows are read.
							Db.Instance().TumMasalariKullanimaAc(this);
							resultSet.beforeFirst();
							// If several rows match, each pass overwrites the values, so the last
							// row decides the id, the name and both permissions.
							while (resultSet.next()) {
								garsonAd = resultSet.getString("ADI");
								garsonId = resultSet.getInt("ID");
								Genel.isMasaTasima = resultSet.getBoolean("TASIMA");
								Genel.isMasaBolme = resultSet.getBoolean("BOLME");
							}

							// The service starts only when settings field 6 was 1.
							if (Genel.CheckMutfakUygulamasi) {
								startService(new Intent(getApplicationContext(), MyService.class));
							}

							Toast.makeText(getApplicationContext(), getString(R.string.hosgeldiniz) + " " + garsonAd, Toast.LENGTH_SHORT).show();

							Intent intent = new Intent(getApplicationContext(), Bolumler.class);
							intent.putExtra("garsonId", garsonId);
							intent.putExtra("garsonAd", garsonAd);
							startActivity(intent);
						}
					}
				} catch (Exception e) {
					Toast.makeText(this, getString(R.string.ipAyarlariniKontrolEdiniz), Toast.LENGTH_SHORT).show();
					startActivity(new Intent(getApplicationContext(), IpAyar.class));
				} finally {
					// Runs on every path, including the null and exception cases.
					Db.closeResultSet(resultSet);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Hides the status bar so the keypad gets the full screen height used for sizing below.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);

		ActionBar actionBar = getActionBar();
		if (null != actionBar) {
			actionBar.setIcon(R.drawable.advanrps);
			actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
			actionBar.setTitle(Html.fromHtml("<font color=\"#000000\">AdvanRPS</font>"));
			actionBar.setSubtitle(Html.fromHtml("<font color=\"#000000\">Garson Şifre</font>"));
		}

		// Screen size in pixels; ButonlariOlustur gives each key a fifth of the width and a tenth
		// of the height.
		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);

		ButonlariOlustur(size.x, size.y);

		// Runs before the location check, so the table exists even when the activity then sends
		// the user to IpAyar.
		TabloKontrol();

		// isLokasyonAyariYapildi already shows its own toast on failure, so a missing location
		// queues two messages before IpAyar opens.
		if (!isLokasyonAyariYapildi()) {
			Toast.makeText(this, getString(R.string.lutfenLokasyonSeciniz), Toast.LENGTH_SHORT).show();
			startActivity(new Intent(getApplicationContext(), IpAyar.class));
		}
	}

	/**
	 * Returns true only when the file's first line is neither empty nor "0"; an empty file or any
	 * read exception counts as not set.
	 */
	private boolean isLokasyonAyariYapildi() {
		try {
			String fileName = "MutfakIdOku.txt";
			ArrayList<String> list = dosyaOku.read(fileName, getApplicationContext());
			if (list.size() > 0 && !list.get(0).equals("") && !list.get(0).equals("0")) {
				return true;
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.onceLokasyonAyariYapilmalidir), Toast.LENGTH_SHORT).show();
				return false;
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), getString(R.string.onceLokasyonAyariYapilmalidir), Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * Looks in sqlite_master for any entry whose tbl_name is YAZICI and creates the table only
	 * when none is found, so repeated starts never recreate it or lose its rows.
	 */
	private void TabloKontrol() {
		SQLiteDatabase db = openOrCreateDatabase("ADVANYAZICI.dataLayer", Context.MODE_PRIVATE, null);
		Cursor cursor     = db.rawQuery("SELECT * FROM sqlite_master WHERE tbl_name='YAZICI'", null);
		if (cursor.getCount() == 0) {
			db.execSQL("CREATE TABLE YAZICI(ID INTEGER PRIMARY KEY AUTOINCREMENT,TUR INT,DEGER TEXT)");
		}
		// The cursor is closed before the database that owns it.
		cursor.close();
		db.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ic_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menuSetting) {
			startActivity(new Intent(this, IpAyar.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int key, KeyEvent event) {
		// A repeat count of 0 limits this to the first key-down event, so holding the back key
		// does not stack several dialogs.
		if ((key == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(Html.fromHtml("<font color=\"#0096CB\">" + getString(R.string.cikmekIstediginizeEminMisiniz) + "</font>"));
			builder.setIcon(R.drawable.advanrps);
			builder.setCancelable(false);
			builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
				// The activity is finished and both singletons are reset before System.exit,
				// because nothing after the exit call runs and the process ends with it.
				public void onClick(DialogInterface dialog, int which) {
					MainActivity.this.finish();
					Grups.Instance().reset();
					StockNotes.Instance().reset();
					System.exit(0);
				}
			});
			builder.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
			// Returning true consumes the key, so the default back handling does not close the
			// activity while the dialog is open.
			return true;
		}
		return super.onKeyDown(key, event);
	}

	/**
	 * Returning from Bolumler or IpAyar brings the keypad back with an empty entry, so a
	 * previously typed code is not kept.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		yaz = "";
		Ekran.setText("");
	}

	/**
	 * Looks up the display and the twelve keys, gives each the same size and a bold face, then
	 * wires the listeners. On a 1080 by 1920 screen each key is 216 by 192 pixels.
	 */
	private void ButonlariOlustur(int width, int height) {

		Ekran = (Button) findViewById(R.id.Ekran);
		Ekran.setWidth(width / 5);
		Ekran.setHeight(height / 10);
		Ekran.setTypeface(null, Typeface.BOLD);

		final Button butonSifir = (Button) findViewById(R.id.sifir);
		butonSifir.setWidth(width / 5);
		butonSifir.setHeight(height / 10);
		butonSifir.setTypeface(null, Typeface.BOLD);

		final Button butonBir = (Button) findViewById(R.id.bir);
		butonBir.setWidth(width / 5);
		butonBir.setHeight(height / 10);
		butonBir.setTypeface(null, Typeface.BOLD);

		final Button butonIki = (Button) findViewById(R.id.iki);
		butonIki.setWidth(width / 5);
		butonIki.setHeight(height / 10);
		butonIki.setTypeface(null, Typeface.BOLD);

		final Button butonUc = (Button) findViewById(R.id.uc);
		butonUc.setWidth(width / 5);
		butonUc.setHeight(height / 10);
		butonUc.setTypeface(null, Typeface.BOLD);

		final Button butonDort = (Button) findViewById(R.id.dort);
		butonDort.setWidth(width / 5);
		butonDort.setHeight(height / 10);
		butonDort.setTypeface(null, Typeface.BOLD);

		final Button butonBes = (Button) findViewById(R.id.bes);
		butonBes.setWidth(width / 5);
		butonBes.setHeight(height / 10);
		butonBes.setTypeface(null, Typeface.BOLD);

		final Button butonAlti = (Button) findViewById(R.id.alti);
		butonAlti.setWidth(width / 5);
		butonAlti.setHeight(height / 10);
		butonAlti.setTypeface(null, Typeface.BOLD);

		final Button butonYedi = (Button) findViewById(R.id.yedi);
		butonYedi.setWidth(width / 5);
		butonYedi.setHeight(height / 10);
		butonYedi.setTypeface(null, Typeface.BOLD);

		final Button butonSekiz = (Button) findViewById(R.id.sekiz);
		butonSekiz.setWidth(width / 5);
		butonSekiz.setHeight(height / 10);
		butonSekiz.setTypeface(null, Typeface.BOLD);

		final Button butonDokuz = (Button) findViewById(R.id.dokuz);
		butonDokuz.setWidth(width / 5);
		butonDokuz.setHeight(height / 10);
		butonDokuz.setTypeface(null, Typeface.BOLD);

		final Button butonYildiz = (Button) findViewById(R.id.yildiz);
		butonYildiz.setWidth(width / 5);
		butonYildiz.setHeight(height / 10);
		butonYildiz.setTypeface(null, Typeface.BOLD);

		final Button butonCE = (Button) findViewById(R.id.Ce);
		butonCE.setWidth(width / 5);
		butonCE.setHeight(height / 10);
		butonCE.setTypeface(null, Typeface.BOLD);

		// Every digit key follows the same steps: flash black for 200 ms and restore emex through
		// a Handler on the main thread, append the key's label, mask the display and attempt a
		// login at exactly four digits. A fifth digit never triggers one; the entry must be
		// cleared first.
		butonBir.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				butonBir.setBackgroundResource(R.color.black);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						butonBir.setBackgroundResource(R.color.emex);
					}
				}, 200);
				yaz += butonBir.getText();
				Ekran.setText(yaz);
				Ekran.setTransformationMethod(PasswordTransformationMethod.getInstance());
				basamakSayisi = yaz.length();
				if (basamakSayisi == 4) {
					garsonGiris(yaz);
				}
			}
		});
		butonIki.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				butonIki.setBackgroundResource(R.color.black);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						butonIki.setBackgroundResource(R.color.emex);
					}
				}, 200);
				yaz += butonIki.getText();
				Ekran.setText(yaz);
				Ekran.setTransformationMethod(PasswordTransformationMethod.getInstance());
				basamakSayisi = yaz.length();
				if (basamakSayisi == 4) {
					garsonGiris(yaz);
				}
			}
		});
		butonUc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				butonUc.setBackgroundResource(R.color.black);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						butonUc.setBackgroundResource(R.color.emex);
					}
				}, 200);
				yaz += butonUc.getText();
				Ekran.setText(yaz);
				Ekran.setTransformationMethod(PasswordTransformationMethod.getInstance());
				basamakSayisi = yaz.length();
				if (basamakSayisi == 4) {
					garsonGiris(yaz);
				}
			}
		});
		butonDort.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				butonDort.setBackgroundResource(R.color.black);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						butonDort.setBackgroundResource(R.color.emex);
					}
				}, 200);
				yaz += butonDort.getText();
				Ekran.setText(yaz);
				Ekran.setTransformationMethod(PasswordTransformationMethod.getInstance());
				basamakSayisi = yaz.length();
				if (basamakSayisi == 4) {
					garsonGiris(yaz);
				}
			}
		});
		butonBes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				butonBes.setBackgroundResource(R.color.black);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						butonBes.setBackgroundResource(R.color.emex);
					}
				}, 200);
				yaz += butonBes.getText();
				Ekran.setText(yaz);
				Ekran.setTransformationMethod(PasswordTransformationMethod.getInstance());
				basamakSayisi = yaz.length();
				if (basamakSayisi == 4) {
					garsonGiris(yaz);
				}
			}
		});
		butonAlti.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				butonAlti.setBackgroundResource(R.color.black);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						butonAlti.setBackgroundResource(R.color.emex);
					}
				}, 200);
				yaz += butonAlti.getText();
				Ekran.setText(yaz);
				Ekran.setTransformationMethod(PasswordTransformationMethod.getInstance());
				basamakSayisi = yaz.length();
				if (basamakSayisi == 4) {
					garsonGiris(yaz);
				}
			}
		});
		butonYedi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				butonYedi.setBackgroundResource(R.color.black);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						butonYedi.setBackgroundResource(R.color.emex);
					}
				}, 200);
				yaz += butonYedi.getText();
				Ekran.setText(yaz);
				Ekran.setTransformationMethod(PasswordTransformationMethod.getInstance());
				basamakSayisi = yaz.length();
				if (basamakSayisi == 4) {
					garsonGiris(yaz);
				}
			}
		});
		butonSekiz.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				butonSekiz.setBackgroundResource(R.color.black);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						butonSekiz.setBackgroundResource(R.color.emex);
					}
				}, 200);
				yaz += butonSekiz.getText();
				Ekran.setText(yaz);
				Ekran.setTransformationMethod(PasswordTransformationMethod.getInstance());
				basamakSayisi = yaz.length();
				if (basamakSayisi == 4) {
					garsonGiris(yaz);
				}
			}
		});
		butonDokuz.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				butonDokuz.setBackgroundResource(R.color.black);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						butonDokuz.setBackgroundResource(R.color.emex);
					}
				}, 200);
				yaz += butonDokuz.getText();
				Ekran.setText(yaz);
				Ekran.setTransformationMethod(PasswordTransformationMethod.getInstance());
				basamakSayisi = yaz.length();
				if (basamakSayisi == 4) {
					garsonGiris(yaz);
				}
			}
		});
		// A short press on star only empties the entry; the mask set by the digit keys stays on
		// the display.
		butonYildiz.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				butonYildiz.setBackgroundResource(R.color.black);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						butonYildiz.setBackgroundResource(R.color.emex);
					}
				}, 200);
				yaz = "";
				Ekran.setText(yaz);
			}
		});
		butonSifir.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				butonSifir.setBackgroundResource(R.color.black);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						butonSifir.setBackgroundResource(R.color.emex);
					}
				}, 200);
				yaz += butonSifir.getText();
				Ekran.setText(yaz);
				Ekran.setTransformationMethod(PasswordTransformationMethod.getInstance());
				basamakSayisi = yaz.length();
				if (basamakSayisi == 4) {
					garsonGiris(yaz);
				}
			}
		});
		// CE behaves the same as a short press on star.
		butonCE.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				butonCE.setBackgroundResource(R.color.black);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						butonCE.setBackgroundResource(R.color.emex);
					}
				}, 200);
				yaz = "";
				Ekran.setText(yaz);
			}
		});

		// The counter cycles. garsonGiris() resets it to 0, the first long press only counts, the second
		// sends the log and the third clears it. clearLogcat sets -1, so the increment after it
		// brings the count back to 0.
		butonYildiz.setOnLongClickListener(new View.OnLongClickListener() {
			// Returning false leaves the long press unconsumed, so the star key's click handler
			// can also run on release and clear the entry.
			@Override
			public boolean onLongClick(View view) {
				if (tiklamaSayisi == 1) {
					sendLogcatToMail();
				} else if (tiklamaSayisi == 2) {
					clearLogcat();
				}
				tiklamaSayisi++;
				return false;
			}
		});
	}

	/**
	 * Deletes the exported log file and, only if that deletion succeeds, runs logcat -c and
	 * reports success; when the file does not exist nothing else happens.
	 */
	private void clearLogcat() {
		try {
			String     filename = "logcat.txt";
			final File file     = new File(Environment.getExternalStorageDirectory(), filename);
			if (file.delete()) {
				Runtime.getRuntime().exec("logcat -c " + file.getAbsolutePath());
				Toast.makeText(this, getString(R.string.islemBasarili), Toast.LENGTH_LONG).show();
			}
		} catch (Exception ex) {
			Toast.makeText(this, getString(R.string.islembasarisiz) + "\n" +
			                     ex.getMessage(), Toast.LENGTH_LONG).show();
			ex.printStackTrace();
		}
		// Set on every path, including failure, so the long-press cycle restarts afterwards.
		tiklamaSayisi = -1;
	}

	/**
	 * Dumps the log to a file in external storage and offers it to a chooser as a mail attachment
	 * with a fixed recipient, subject and body.
	 */
	public void sendLogcatToMail() {
		String    recipientEmail = "logs@mail.example";
		String    filename       = "logcat.txt";
		final File file          = new File(Environment.getExternalStorageDirectory(), filename);
		try {
			// exec starts logcat and returns at once, so the attached file holds only what logcat
			// has written by the time the mail app reads it. -d writes the log so far and exits.
			Runtime.getRuntime().exec("logcat -d -f " + file.getAbsolutePath());
		} catch (IOException ex) {
			// A failed exec is only reported; the chooser below still opens and attaches whatever
			// the file holds, if anything.
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
			ex.printStackTrace();
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/html");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipientEmail});
		intent.putExtra(Intent.EXTRA_SUBJECT, "Log");
		intent.putExtra(Intent.EXTRA_TEXT, "Log");
		// A plain file Uri pointing to the external-storage copy is what the receiving app is
		// given to read.
		Uri uri = Uri.fromFile(file);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(intent, "Log"));
	}
}
