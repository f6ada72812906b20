/*
 * Formats the current device date and time as strings, names weekdays in Spanish, and turns the
 * time since a sync into relative Spanish text.
 */
package com.lorranex.android.siventas.bertoldi.utill;

import java.util.Calendar;

public class DateUtil {

    /**
     * Index 0 is empty because Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so those
     * values index the names directly.
     */
    static String[] days = { "", "Domingo", "Lunes", "Martes", "Miercoles", "Jueves", "Viernes", "Sabado"};

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    public static String getDayName() {
        int day = getDay();
        return days[day];
    }


    public static String getTime() {
        Calendar calendar = Calendar.getInstance();
        return String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    public static String getTimeH_M_S() {
        Calendar calendar = Calendar.getInstance();
        return String.format("%02d:%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }


    public static String getDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1; day 5 with month index 2 prints as "05/03/"
        // followed by the year.
        return String.format("%02d/%02d/%d", calendar.get(Calendar.DATE), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.YEAR));
    }

    public static String getTimeFromLastSync(long lastSync) {
        // -1 marks that no sync has happened.
        if(lastSync == -1) {
            return "-";
        } else {
            long current = System.currentTimeMillis();
            long diff = current - lastSync;
            // Integer division truncates; a diff of 5,400,000 ms (90 minutes) passes the hour
            // check and gives "Hace 1 horas".
            if(diff < 60*1000) {
                return "Hace instantes";
            } else if (diff < 60*60*1000) {
                long minutes = diff/60/1000;
                return "Hace " + minutes + " minutos";
            } else if (diff < 60*60*24*1000) {
                long hours = diff/60/60/1000;
                return "Hace " + hours + " horas";
            } else {
                long days = diff/24/60/60/1000;
                return "Hace " + days + " días";
            }
        }
    }


    /**
     * day must be between 0 and 7; 0 returns the empty name.
     */
    public static String getDayName(int day) {
        return days[day];
    }
}
