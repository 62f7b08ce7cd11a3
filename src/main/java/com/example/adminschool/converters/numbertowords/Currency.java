/*
 * Turns a decimal amount string into English words, rupees first and then any paisa.
 */
package com.example.adminschool.converters.numbertowords;

// An amount in words, in rupees and paisa, grouped as thousand, lakh and crore.
public class Currency {
    private static final String[] ONES = {"", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten",
            "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen", "Sixteen", "Seventeen", "Eighteen", "Nineteen"};
    private static final String[] TENS = {"", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty", "Seventy", "Eighty", "Ninety"};

    public static String convertToIndianCurrency(String amount) {
        // Rounded to whole paisa first: "1234.5" gives 123450, which is 1234 rupees and 50 paisa.
        long paisaTotal = Math.round(Double.parseDouble(amount.trim()) * 100);
        long rupees = paisaTotal / 100;
        int paisa = (int) (paisaTotal % 100);
        // inWords returns an empty string for 0, so zero rupees is spelled out here.
        String words = rupees == 0 ? "Zero" : inWords(rupees);
        String result = words + " Rupees";
        // Zero paisa adds no paisa part.
        if (paisa > 0) {
            result += " and " + below100(paisa) + " Paisa";
        }
        return result;
    }

    private static String inWords(long n) {
        String words = "";
        if (n >= 10000000) {
            // The crore count goes through inWords again, so a count of 100 or more crore is
            // itself grouped into lakh, thousand and hundred.
            words += inWords(n / 10000000) + " Crore ";
            n %= 10000000;
        }
        if (n >= 100000) {
            // Below one crore the lakh count is at most 99, so below100 covers it; the same holds
            // for the thousand count.
            words += below100((int) (n / 100000)) + " Lakh ";
            n %= 100000;
        }
        if (n >= 1000) {
            words += below100((int) (n / 1000)) + " Thousand ";
            n %= 1000;
        }
        if (n >= 100) {
            words += ONES[(int) (n / 100)] + " Hundred ";
            n %= 100;
        }
        if (n > 0) {
            words += below100((int) n);
        }
        return words.trim();
    }

    private static String below100(int n) {
        if (n < 20) {
            return ONES[n];
        }
        // trim drops the trailing space when the ones digit is 0, so 40 becomes "Forty".
        return (TENS[n / 10] + " " + ONES[n % 10]).trim();
    }
}
