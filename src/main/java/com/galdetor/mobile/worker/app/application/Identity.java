package com.galdetor.mobile.worker.app.application;

import java.util.Calendar;

/**
 * Checks an 18-digit mainland ID card number: 17 digits, a real birth date (yyyyMMdd at
 * positions 7-14, not in the future) and the ISO 7064 MOD 11-2 check character.
 */
public class Identity {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean checkIDCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        String id = idCard.trim().toUpperCase();
        if (!id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int year = Integer.parseInt(id.substring(6, 10));
        int month = Integer.parseInt(id.substring(10, 12));
        int day = Integer.parseInt(id.substring(12, 14));
        Calendar birth = Calendar.getInstance();
        birth.setLenient(false);
        birth.clear();
        birth.set(year, month - 1, day);
        try {
            if (year < 1900 || birth.getTimeInMillis() > System.currentTimeMillis()) {
                return false;
            }
        } catch (IllegalArgumentException e) {
            // Thrown by the strict calendar for a day or month that does not exist.
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES[sum % 11] == id.charAt(17);
    }
}
