/*
 * Replaces every stored row of one SugarRecord type with a given list, then signals the callback.
 * doInBackground deletes all rows of clazz and saves the list in one transaction; onPostExecute
 * then calls onResponse with null arguments.
 */
package com.lorranex.android.siventas.bertoldi.service;

import android.os.AsyncTask;
import android.util.Log;

import com.orm.SugarRecord;

import java.util.List;

import retrofit2.Callback;

public class SaveTask extends AsyncTask<Void,Void,Boolean> {

    Callback callback;
    List<SugarRecord> objects;
    Class clazz;


    public SaveTask(Callback callback, List<SugarRecord> objects, Class clazz){
        this.callback = callback;
        this.objects = objects;
        this.clazz = clazz;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        Log.i("Started Save", clazz.getName());
        // Deleting first makes the list the whole table, so an empty list leaves the table empty.
        SugarRecord.deleteAll(clazz);
        SugarRecord.saveInTx(objects);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        Log.i("Finished Save", clazz.getName());
        if (aBoolean) {
            this.callback.onResponse(null,null);
        } else {
            this.callback.onFailure(null, null);
        }
    }

    /**
     * Saves on the calling thread, so the rows are stored before the caller reports success.
     */
    public void run() {
        onPostExecute(doInBackground());
    }
}
