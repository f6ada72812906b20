/*
 * Shows a list dialog of Spanish weekday names and passes the tapped entry to a listener as a
 * 1-based number and its name.
 */
package com.lorranex.android.siventas.bertoldi.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lorranex.android.siventas.bertoldi.R;

public class DayDialog {

    /**
     * Order matters: the position in this array decides the day number handed to the listener.
     */
    static String[] days = {"Domingo", "Lunes", "Martes", "Miercoles", "Jueves", "Viernes", "Sabado"};

    public static void pickDay(Context context, final DayListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.select_day)
                .setItems(days, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the 0-based row index, so Domingo gives 1 and Sabado gives 7.
                        listener.onDaySelected(which + 1, days[which]);
                    }
                });

        builder.create().show();
    }

    public interface DayListener {
        public void onDaySelected(int dayNumber, String dayName);
    }

    static String[] daysAndAll = {"Domingo", "Lunes", "Martes", "Miercoles", "Jueves", "Viernes", "Sabado","Todos"};

    public static void pickDayAndAll(Context context, final DayListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.select_day)
                .setItems(daysAndAll, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDaySelected(which + 1, daysAndAll[which]);
                    }
                });

        builder.create().show();
    }
}
