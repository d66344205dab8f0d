/*
 * Converts and compares date strings by fixed character positions, in two layouts: server style
 * yyyy-MM-dd, optionally followed by a time, and display style dd/MM/yyyy. Only
 * toBrazilianDateTime checks its input, and only its length, so a misshaped string makes the
 * substring methods throw StringIndexOutOfBoundsException or NumberFormatException.
 */
package br.app.kupons.sync;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public class DateUtils {
    Context ctx;
    public DateUtils(Context context){
        this.ctx = context;
    }

    /**
     * Reorders yyyy-MM-dd into dd/MM/yyyy by slicing, ignoring anything after the tenth character.
     */
    public String toBrazilianDate(String date){
        String formattedDate = date.substring(8, 10) + "/" + date.substring(5, 7) + "/" + date.substring(0, 4);
        return formattedDate;
    }

    /**
     * Compares the day, month and year of two dd/MM/yyyy strings as text, which amounts to
     * comparing their first ten characters.
     */
    public boolean isSameDay(String date1, String date2){
        boolean sameDay;

        String firstDay = date1.substring(0, 2);
        String firstMonth = date1.substring(3, 5);
        String firstYear = date1.substring(6, 10);

        String secondDay = date2.substring(0, 2);
        String secondMonth = date2.substring(3, 5);
        String secondYear = date2.substring(6, 10);

        sameDay = Objects.equals(firstDay, secondDay) && Objects.equals(firstMonth, secondMonth) && Objects.equals(firstYear, secondYear);

        return sameDay;
    }

    /**
     * Parses dd/MM/yyyy with the default locale and time zone, giving midnight of that day; text
     * that does not fit throws ParseException.
     */
    public Date parseDate(String date) throws ParseException {
        return new SimpleDateFormat("dd/MM/yyyy").parse(date);
    }

    /**
     * date1 is dd/MM/yyyy and date2 is yyyy-MM-dd. The method compares year, then month, then day,
     * and returns true when date1 falls on or after date2, so equal dates give true.
     */
    public boolean isOnOrAfter(String date1, String date2){
        boolean result = false;

        int firstDay = Integer.parseInt(date1.substring(0, 2));
        int firstMonth = Integer.parseInt(date1.substring(3, 5));
        int firstYear = Integer.parseInt(date1.substring(6, 10));

        int secondDay = Integer.parseInt(date2.substring(8, 10));
        int secondMonth = Integer.parseInt(date2.substring(5, 7));
        int secondYear = Integer.parseInt(date2.substring(0, 4));

        if(firstYear > secondYear) {
            return true;
            //Year same, test Month
        } else if(firstYear == secondYear){
            //Month greater
            if(firstMonth > secondMonth){
                return true;
            } else if(firstMonth == secondMonth){
                //Day greater or equal
                if(firstDay >= secondDay)
                    return true;
            }
        }

        return result;
    }

    /**
     * Returns null for strings under 11 characters; otherwise it gives the same dd/MM/yyyy as
     * toBrazilianDate, dropping the time.
     */
    public String toBrazilianDateTime(String date){
        if(date.length() < 11){
            return null;
        }
        String formattedDate = date.substring(8, 10) + "/" + date.substring(5, 7) + "/" + date.substring(0, 4);
        return formattedDate;
    }

    /**
     * date1 is dd/MM/yyyy HH:mm and date2 is yyyy-MM-dd followed by a time. Returns false only
     * when both fall on the same day and date2's time is later; any other day, earlier or later,
     * gives true.
     */
    public boolean isTimeNotPassed(String date1, String date2){

        boolean result = false;

        int firstDay = Integer.parseInt(date1.substring(0, 2));
        int firstMonth = Integer.parseInt(date1.substring(3, 5));
        int firstYear = Integer.parseInt(date1.substring(6, 10));

        int secondDay = Integer.parseInt(date2.substring(8, 10));
        int secondMonth = Integer.parseInt(date2.substring(5, 7));
        int secondYear = Integer.parseInt(date2.substring(0, 4));

        int firstHourCurrent = Integer.parseInt(date1.substring(11, 13));
        int firstMinuteCurrent = Integer.parseInt(date1.substring(14, 16));

        int secondHourCurrent;
        int secondMinuteCurrent;

        //Get the expire time
        if(Objects.equals(date2.substring(12, 13), ":")){
            secondHourCurrent = Integer.parseInt(date2.substring(11, 12));
            secondMinuteCurrent = Integer.parseInt(date2.substring(13, 15));
        } else {
            secondHourCurrent = Integer.parseInt(date2.substring(11, 13));
            secondMinuteCurrent = Integer.parseInt(date2.substring(14, 16));
        }

        //Check day first
        if(firstYear == secondYear && firstMonth == secondMonth && firstDay == secondDay){
            if(secondHourCurrent < firstHourCurrent)
                result = true;
            else if(secondHourCurrent == firstHourCurrent){
                if(secondMinuteCurrent <= firstMinuteCurrent) {
                    result = true;
                }
            }
        } else {
            result = true;
        }

        return result;
    }


}
