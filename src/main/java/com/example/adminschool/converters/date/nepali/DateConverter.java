/*
 * Converts dates between AD and BS by counting days from one anchor: FIRST_DAY is 1 Baisakh of
 * FIRST_YEAR, and MONTH_DAYS gives each BS month's length, one row per year. setNepaliDate sums
 * month lengths to find the day offset, and setEnglishDate subtracts them until the remainder fits
 * in a month. Each setter fills all three BS fields and english together, so the getters report
 * the last date set. Before any setter runs, the BS getters return 0 and english is null.
 */
package com.example.adminschool.converters.date.nepali;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

// Gregorian (AD) and Bikram Sambat (BS) dates, both ways, for BS 2060 to 2090.
public class DateConverter {
    private static final int FIRST_YEAR = 2060;
    // 1 Baisakh 2060
    private static final LocalDate FIRST_DAY = LocalDate.of(2003, 4, 14);
    /**
     * Row y holds the twelve month lengths of BS year FIRST_YEAR + y. The row count sets the last
     * year both directions accept.
     */
    private static final int[][] MONTH_DAYS = {
            {31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30}, // 2060
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31},
            {30, 32, 31, 32, 31, 31, 29, 30, 29, 30, 29, 31},
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30},
            {31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30},
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31},
            {31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 29, 31},
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30},
            {31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30},
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31},
            {31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 30, 30}, // 2070
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30},
            {31, 32, 31, 32, 31, 30, 30, 29, 30, 29, 30, 30},
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31},
            {31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30},
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30},
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30},
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31},
            {31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30},
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30},
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30}, // 2080
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31},
            {31, 31, 32, 31, 31, 30, 30, 30, 29, 30, 30, 30},
            {31, 31, 32, 31, 31, 30, 30, 30, 29, 30, 30, 30},
            {31, 31, 32, 31, 31, 30, 30, 30, 29, 30, 30, 30},
            {31, 32, 31, 32, 30, 31, 30, 30, 29, 30, 30, 30},
            {30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 30, 30},
            {31, 31, 32, 31, 31, 31, 30, 30, 29, 30, 30, 30},
            {30, 31, 32, 32, 30, 31, 30, 30, 29, 30, 30, 30},
            {30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 30, 30},
            {30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 30, 30}  // 2090
    };

    private int nepaliYear, nepaliMonth, nepaliDate;
    private LocalDate english;

    public void setCurrentDate() {
        setEnglishDate(LocalDate.now());
    }

    public void setNepaliDate(int year, int month, int date) {
        // Rejects a year outside the table, a month outside 1 to 12, or a day past that month's
        // length, such as day 32 of a 31-day month.
        if (year < FIRST_YEAR || year >= FIRST_YEAR + MONTH_DAYS.length || month < 1 || month > 12
                || date < 1 || date > MONTH_DAYS[year - FIRST_YEAR][month - 1]) {
            throw new IllegalArgumentException("BS date out of range: " + year + "/" + month + "/" + date);
        }
        // Days since FIRST_DAY are the day within the month, plus all whole years before, plus the
        // earlier months of this year. For 2060/2/5 that is 4 + 31 = 35, and 14 April 2003 plus 35
        // days is 19 May 2003.
        long days = date - 1;
        for (int y = FIRST_YEAR; y < year; y++) {
            for (int m = 0; m < 12; m++) {
                days += MONTH_DAYS[y - FIRST_YEAR][m];
            }
        }
        for (int m = 0; m < month - 1; m++) {
            days += MONTH_DAYS[year - FIRST_YEAR][m];
        }
        nepaliYear = year;
        nepaliMonth = month;
        nepaliDate = date;
        english = FIRST_DAY.plusDays(days);
    }

    private void setEnglishDate(LocalDate date) {
        // A date before FIRST_DAY gives a negative count and is rejected.
        long days = ChronoUnit.DAYS.between(FIRST_DAY, date);
        if (days < 0) {
            throw new IllegalArgumentException("AD date out of range: " + date);
        }
        for (int y = 0; y < MONTH_DAYS.length; y++) {
            for (int m = 0; m < 12; m++) {
                // When the remainder is shorter than this month, the date falls inside it. For 35
                // days, the 31 of month 1 are skipped, leaving 4, which is day 5 of month 2.
                if (days < MONTH_DAYS[y][m]) {
                    nepaliYear = FIRST_YEAR + y;
                    nepaliMonth = m + 1;
                    nepaliDate = (int) days + 1;
                    english = date;
                    return;
                }
                days -= MONTH_DAYS[y][m];
            }
        }
        // Reached only when the date lies past the table's last month.
        throw new IllegalArgumentException("AD date out of range: " + date);
    }

    public int getNepaliYear() {
        return nepaliYear;
    }

    public int getNepaliMonth() {
        return nepaliMonth;
    }

    public int getNepaliDate() {
        return nepaliDate;
    }

    public int getEnglishYear() {
        return english.getYear();
    }

    public int getEnglishMonth() {
        return english.getMonthValue();
    }

    public int getEnglishDate() {
        return english.getDayOfMonth();
    }

    // "dd-MM-yyyy" (AD) to "yyyy-M-d" (BS)
    public String convertAdToBs(String adDate) throws ParseException {
        // parse throws ParseException for text SimpleDateFormat cannot read as dd-MM-yyyy.
        Date date = new SimpleDateFormat("dd-MM-yyyy").parse(adDate);
        // Taken as a local date in the device's default zone.
        setEnglishDate(date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
        // Not zero-padded: 2060/2/5 gives "2060-2-5".
        return nepaliYear + "-" + nepaliMonth + "-" + nepaliDate;
    }

    // "ddMMyyyy" (BS) to the AD date
    public Date convertBsToAd(String bsDate) {
        // Reads day, month and year by position, so "05022060" is day 5, month 2, year 2060. The
        // input needs at least eight digits.
        setNepaliDate(Integer.parseInt(bsDate.substring(4, 8)), Integer.parseInt(bsDate.substring(2, 4)), Integer.parseInt(bsDate.substring(0, 2)));
        // Returned as midnight of that AD day in the device's zone.
        return Date.from(english.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}
