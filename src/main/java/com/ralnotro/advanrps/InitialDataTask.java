/*
 * Shows a non-cancelable progress dialog, then on the background thread sets Genel.context to its
 * weak context while Grups.Instance and StockNotes.Instance run, clears it afterwards, and
 * dismisses the dialog when done. The shared context is needed because Db reads its IP file
 * through Genel.context when no URL is set yet.
 */
package com.ralnotro.advanrps;

import Satis.Grups;
import Satis.StockNotes;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

// Başlangıçta stok gruplarını ve yemek notlarını yükler
class InitialDataTask extends AsyncTask<String, Void, Boolean> {
    private WeakReference<Context> context;
    private ProgressDialog pDialog = null;

    InitialDataTask(Context context) {
        this.context = new WeakReference<>(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        pDialog = new ProgressDialog(context.get());
        pDialog.setProgress(0);
        pDialog.setTitle(context.get().getString(R.string.lutfenBekleyiniz));
        pDialog.setMessage(context.get().getString(R.string.varsayilanDegerlerAliniyor));
        pDialog.setCancelable(false);
        pDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        Genel.context = context;
        Grups.Instance();
        StockNotes.Instance();
        Genel.context = null;
        // The result is true whenever both loads return without throwing, so load failures are not
        // reported here.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
