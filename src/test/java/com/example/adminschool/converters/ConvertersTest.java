/*
 * Plain JUnit tests, without the Robolectric runner, for DateConverter's conversions between BS
 * and AD dates and for Currency's amounts in words. They cover new years, a month end and a year
 * end, the setNepaliDate getters, a rejected out-of-range day, and amounts grouped in lakh and
 * crore with paisa.
 */
package com.example.adminschool.converters;

import static org.junit.Assert.assertEquals;

import com.example.adminschool.converters.date.DateConverter;
import com.example.adminschool.converters.numbertowords.Currency;

import java.text.SimpleDateFormat;

import org.junit.Test;

public class ConvertersTest {
    /**
     * A single converter per test instance; adToBsAndBack also changes its state through
     * setNepaliDate.
     */
    private final DateConverter dc = new DateConverter();

    /**
     * The input is day, month and year run together, so "01012080" is day 01, month 01 of 2080;
     * the returned Date is formatted as yyyy/MM/dd.
     */
    private String toAd(String ddMMyyyy) {
        return new SimpleDateFormat("yyyy/MM/dd").format(dc.convertBsToAd(ddMMyyyy));
    }

    @Test
    public void adToBsAndBack() throws Exception {
        // new years, a month end and a year end
        assertEquals("2080-1-1", dc.convertAdToBs("14-04-2023"));
        assertEquals("2081-1-1", dc.convertAdToBs("13-04-2024"));
        // The day before 2081-1-1 is 2080-12-30, so the last month of 2080 has 30 days. BS results
        // come back unpadded, as year-month-day.
        assertEquals("2080-12-30", dc.convertAdToBs("12-04-2024"));
        assertEquals("2080-1-31", dc.convertAdToBs("14-05-2023"));
        assertEquals("2080-2-1", dc.convertAdToBs("15-05-2023"));
        assertEquals("2060-1-1", dc.convertAdToBs("14-04-2003"));

        assertEquals("2023/04/14", toAd("01012080"));
        assertEquals("2024/04/12", toAd("30122080"));
        assertEquals("2023/05/15", toAd("01022080"));
        assertEquals("2026/04/14", toAd("01012083"));

        dc.setNepaliDate(2070, 1, 1);
        assertEquals(2013, dc.getEnglishYear());
        assertEquals(4, dc.getEnglishMonth());
        assertEquals(14, dc.getEnglishDate());
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesADayPastTheMonthEnd() {
        // Month 1 of 2080 ends on day 31 (14-05-2023 converts to 2080-1-31), so day 32 must be
        // refused.
        dc.setNepaliDate(2080, 1, 32);
    }

    @Test
    public void amountsInWords() {
        assertEquals("Zero Rupees", Currency.convertToIndianCurrency("0"));
        assertEquals("One Thousand Two Hundred Thirty Four Rupees and Fifty Paisa", Currency.convertToIndianCurrency("1234.50"));
        // 1234567 is grouped the Indian way as 12,34,567, which gives twelve lakh, then
        // thirty-four thousand.
        assertEquals("Twelve Lakh Thirty Four Thousand Five Hundred Sixty Seven Rupees", Currency.convertToIndianCurrency("1234567"));
        // 20500000.05 is 2,05,00,000 rupees and 5 paisa; the empty thousand and hundred groups
        // produce no words.
        assertEquals("Two Crore Five Lakh Rupees and Five Paisa", Currency.convertToIndianCurrency("20500000.05"));
    }
}
