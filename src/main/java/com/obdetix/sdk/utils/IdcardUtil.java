/*
 * isIdCard and getAgeByIdCard both rely on birthDate, which takes the yyyyMMdd digits of an
 * 18-character number or turns the yyMMdd of a 15-character one into 19yyMMdd. Only the
 * 18-character form is checked against its weighted sum, and isChinese is a separate pattern test.
 */
package com.obdetix.sdk.utils;

import java.util.Calendar;

/**
 * Checks of a resident ID card number (18 digits, the last a MOD 11-2 check character, or the
 * older 15 digits) and of a name in Chinese characters.
 */
public class IdcardUtil {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isIdCard(String id) {
        if (id == null) {
            return false;
        }
        // Upper-casing lets a lower-case x pass as the check character.
        id = id.trim().toUpperCase();
        if (id.matches("\\d{15}")) {
            return birthDate(id) != null;
        }
        if (!id.matches("\\d{17}[\\dX]") || birthDate(id) == null) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted sum of the first 17 digits modulo 11 picks the expected last character; a
        // sum of 100, for example, gives 1 and so '0'.
        return CHECK[sum % 11] == id.charAt(17);
    }

    public static boolean isChinese(String name) {
        return name != null && name.matches("[\\u4e00-\\u9fa5·]+");
    }

    public static int getAgeByIdCard(String id) throws Exception {
        // Unlike isIdCard, this does not upper-case the number or verify the check character; a
        // null, wrongly sized or badly dated number throws.
        int[] birth = birthDate(id == null ? "" : id.trim());
        if (birth == null) {
            throw new Exception("身份证号码有误");
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth[0];
        int month = now.get(Calendar.MONTH) + 1;
        // Subtracts a year when this year's birthday is still ahead: birth month 5 day 10, checked
        // on month 5 day 9, gives the year difference minus one.
        if (month < birth[1] || (month == birth[1] && now.get(Calendar.DAY_OF_MONTH) < birth[2])) {
            age--;
        }
        return age;
    }

    /** {year, month, day} of a real date not in the future, else null. */
    private static int[] birthDate(String id) {
        String date;
        if (id.length() == 18) {
            date = id.substring(6, 14);
        } else if (id.length() == 15) {
            date = "19" + id.substring(6, 12);
        } else {
            return null;
        }
        if (!date.matches("\\d{8}")) {
            return null;
        }
        int y = Integer.parseInt(date.substring(0, 4));
        int m = Integer.parseInt(date.substring(4, 6));
        int d = Integer.parseInt(date.substring(6, 8));
        Calendar c = Calendar.getInstance();
        // Non-lenient, so getTimeInMillis throws for an impossible date such as month 13 or day 30
        // of month 2, which lands in the catch; m - 1 converts to Calendar's zero-based month.
        c.setLenient(false);
        c.clear();
        try {
            c.set(y, m - 1, d);
            if (y < 1900 || c.getTimeInMillis() > System.currentTimeMillis()) {
                return null;
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        return new int[]{y, m, d};
    }
}
