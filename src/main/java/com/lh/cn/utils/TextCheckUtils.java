/*
 * Validates user-entered text: CJK content, e-mail shape, names, passwords, 4-character codes, ID
 * numbers and account names. Each check is a standalone static test, and most return false on
 * null. checkChar needs a non-null string. checkPass combines checkChinese, checkSpace and
 * checkChar.
 */
package com.lh.cn.utils;

import java.util.regex.Pattern;

public class TextCheckUtils {

    /**
     * True when at least one character lies in U+4E00–U+9FA5, the common CJK ideograph block; for
     * example, "abc中" is true.
     */
    public static boolean checkChinese(String text) {
        if (text == null || text.trim().equals(""))
            return false;
        else {
            for (int i = 0; i < text.length(); i++) {
                if (Pattern.matches("[\u4e00-\u9fa5]", text.substring(i, i + 1)))
                    return true;
            }
            return false;
        }
    }

    /**
     * Only a shape check: length 4–70, exactly one '@' not at either end, and no uppercase A–Z.
     * The domain and dot are not checked, so "a@bc" passes while "A@bc" fails.
     */
    public static boolean checkIsEmail(String email) {
        if (email == null || email.trim().equals(""))
            return false;
        else if (email.length() < 4 || email.length() > 70)
            return false;
        else {
            int atIndex = email.indexOf('@');
            if (atIndex == -1 || email.charAt(0) == '@'
                    || email.charAt(email.length() - 1) == '@'
                    || atIndex != email.lastIndexOf('@'))
                return false;
            else {
                for (int i = 0; i < email.length(); i++) {
                    char c = email.charAt(i);
                    if (c >= 'A' && c <= 'Z') {
                        return false;
                    }
                }
                return true;
            }
        }
    }

    /**
     * True when the name has at least two characters and every one of them is in the CJK range
     * that checkChinese uses.
     */
    public static boolean checkName(String realName) {
        if (realName != null && realName.length()>=2) {
            boolean result = true;
            for (int i = 0; i < realName.length(); i++) {
                if (!Pattern.matches("[\u4e00-\u9fa5]", realName.substring(i, i + 1))){
                    result = false;
                }
            }
            return  result;
        } else
            return false;
    }

    /**
     * Needs 6–12 characters, all letters or digits, with no space. checkChinese is tested
     * separately because Character.isLetter also accepts CJK ideographs.
     */
    public static boolean checkPass(String pass) {
        if (pass == null || pass.trim().equals(""))
            return false;
        else if (pass.length() < 6 || pass.length() > 12)
            return false;
        else
            return !checkChinese(pass) && !checkSpace(pass)&& !checkChar(pass);
    }

    public static boolean checkVerCode(String verCode) {
        if (verCode == null || verCode.length() != 4)
            return false;
        else {
            for (int i = 0; i < 4; i++) {
                char c = verCode.charAt(i);
                if (!Character.isLetterOrDigit(c))
                    return false;
            }
            return true;
        }
    }

    public static boolean checkSpace(String password) {
        if (password == null)
            return false;
        else if (password.indexOf(" ") == -1)
            return false;
        else
            return true;
    }

    /**
     * True when any character is neither a letter nor a digit. An empty string gives false.
     */
    public static boolean checkChar(String password) {
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (!Character.isDigit(c) && !Character.isLetter(c))
                return true;
        }
        return false;
    }

    /**
     * Accepts 15 or 18 characters, all digits except that the last may be an uppercase 'X'.
     * Character.isDigit also admits non-ASCII digits such as full-width ones.
     */
    public static boolean checkIdNo(String idNo) {
        if (idNo == null || idNo.length() != 15 && idNo.length() != 18)
            return false;
        int len = idNo.length();
        for (int i = 0; i < len; i++) {
            char a = idNo.charAt(i);
            if ((i < len - 1 && !Character.isDigit(a))
                    || (i == len - 1 && !Character.isDigit(a) && a != 'X')) {
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts 4–70 characters that either pass checkIsEmail or consist only of digits and
     * lowercase a–z. For example, "abc123" passes and "Abc1" fails.
     */
    public static boolean check91Account(String account) {
        boolean result = false;
        if (account == null || account.trim().equals("")
                || account.length() < 4 || account.length() > 70)
            result = false;
        else {
            if (!checkIsEmail(account)) {
                for (int i = 0; i < account.length(); i++) {
                    char c = account.charAt(i);
                    if (Character.isDigit(c)) {
                        if (Pattern.matches("[\u4e00-\u9fa5]",
                                String.valueOf(c)))
                            return result;
                    } else if (c < 'a' || c > 'z')
                        return result;
                }
            }
            result = true;
        }
        return result;
    }

}
