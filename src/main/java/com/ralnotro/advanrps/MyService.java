package com.ralnotro.advanrps;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Background service that checks every 10 seconds for items ready for the current waiter and shows
 * at most one alert at a time.
 */
public class MyService extends Service {
	private final static long scheduleTime = 10000;
	/**
	 * Static, so all instances of the service share one timer. onCreate makes a new one, because
	 * onDestroy cancels it and a cancelled timer takes no more tasks.
	 */
	private static Timer timing; 
	Handler handler;
	/**
	 * False while an alert is on screen; only the dialog's button sets it back, so polls in
	 * between show nothing new.
	 */
	private boolean kontrol=true;
	private int FisIdsi=0;
	@Override
	public void onCreate() {
		super.onCreate();
		 
		 handler = new Handler(Looper.getMainLooper());
		 timing = new Timer();
		 
		 timing.scheduleAtFixedRate(new TimerTask() {
			 @Override
			 public void run() {
				 // The network checks and the database query run on the timer thread; only the
				 // alert is posted to the main thread.
				 if(!Genel.isConnectionWifi(MyService.this))
					 	return;
				 //wifi sinyali en az %25 ise kontrol yapılır
				 if(Genel.getWifiSignalPercent(MyService.this)<25)
					 return;

				 boolean closed;
				 // A failure while asking is handled like a closed connection: this poll
				 // is skipped.
				 try {
					 closed=Db.conn.isClosed();
				 }
				 catch (Exception ex)
				 {
					 return;
				 }
				 if(closed)
					 	return;
				 String urunAdi="";
				 int miktar=0;
				 FisIdsi=0;
				 String masaAdi="";
				
				 ResultSet rs=null;
					try {
						rs=Db.Instance().urunHazirMiKontrol(MainActivity.garsonId);
						// Only the first returned row is used per poll.
						if(rs!=null && rs.next())
						{
							masaAdi=rs.getString("MASA_ADI");
							urunAdi=rs.getString("ADI");
							FisIdsi=rs.getInt("FISID");
							miktar=rs.getInt("MIKTAR");
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}finally {
						Db.closeResultSet(rs);
					}

				// All four values must be filled in; an empty name or a zero amount or id
				// means there is nothing to announce.
				if (!urunAdi.isEmpty()&&miktar!=0 &&FisIdsi!=0&&!masaAdi.isEmpty()) {
					// The alert keeps its own table and receipt; later polls change the fields.
					final String uyariMasaAdi = masaAdi;
					final int uyariFisId = FisIdsi;
					handler.post(new Runnable() {
						@Override
						public void run() {
							if(kontrol) {
								try {
									
									Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
									if(v!=null)
									{
										v.vibrate(2500);
									}
									
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(MyService.this.getApplicationContext(),R.style.AppBaseTheme));
								alertDialogBuilder.setIcon(R.drawable.advanrps);
								alertDialogBuilder.setMessage(uyariMasaAdi+" Masasinda Hazir Ürünler Var");
								alertDialogBuilder.setCancelable(false);
								alertDialogBuilder.setPositiveButton("Tamam",new DialogInterface.OnClickListener() { 
									public void onClick(DialogInterface dialog, int whichButton) { 
									
										try {
											// The receipt this alert was shown for; polls keep
											// running while the dialog is open.
											Db.Instance().setHazirUrunuAl(uyariFisId);
										} catch (SQLException e) {
											e.printStackTrace();
										}
										kontrol=true;
										dialog.dismiss(); 
									} 
								});
								
								AlertDialog alertDialog = alertDialogBuilder.create();
								
								if(alertDialog.getWindow() != null){
									// The system alert window type lets the dialog appear from a
									// service, which has no activity window of its own.
									alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
								}
								alertDialog.show();
								kontrol=false;
							}
						}
					});
				}
			}
		}, 0, scheduleTime);
		
		
	}
	
	@Override
	public void onDestroy() {
		timing.cancel();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	 
}
