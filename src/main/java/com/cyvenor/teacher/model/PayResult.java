/*
 * Breaks the text returned by the payment into its three known parts in one pass at construction.
 * Other keys are skipped, and nothing changes afterwards.
 */
package com.cyvenor.teacher.model;

/**
 * Result of an Alipay payment, read from the text PayTask.pay returns:
 * resultStatus={9000};memo={...};result={...}
 * resultStatus "9000" is paid and "8000" still being confirmed; anything else failed, and memo
 * then says why. A key the text lacks stays null.
 */
public class PayResult {

    String resultStatus;
    String result;
    String memo;

    public PayResult(String rawResult) {
        if (rawResult == null || rawResult.length() == 0) {
            return;
        }
        // Each part is key={value}, parts joined by ";". A value runs to the "}" that ends the
        // text or is followed by ";", so a value may itself hold ";" or "}".
        int pos = 0;
        while (pos < rawResult.length()) {
            // For "resultStatus={9000};memo={}", the first pass finds "={" at 12, takes key
            // "resultStatus", and reads from 14 until the "}" at 18, which is followed by ";".
            // That gives value "9000", and pos moves to 20, where "memo" begins.
            int open = rawResult.indexOf("={", pos);
            if (open < 0) {
                break;
            }
            // Everything from pos up to "={" becomes the key, so text before a key is kept in it
            // and only the surrounding spaces are trimmed.
            String key = rawResult.substring(pos, open).trim();
            int start = open + 2;
            int end = start;
            int close = -1;
            while (end < rawResult.length()) {
                int brace = rawResult.indexOf('}', end);
                if (brace < 0) {
                    break;
                }
                // A "}" inside a value that is not followed by ";" is skipped over, so the value
                // "a}b" stays whole.
                if (brace == rawResult.length() - 1 || rawResult.charAt(brace + 1) == ';') {
                    close = brace;
                    break;
                }
                end = brace + 1;
            }
            if (close < 0) {
                // With no closing brace, the value runs to the end of the text.
                close = rawResult.length();
            }
            String value = rawResult.substring(start, close);
            if (key.equals("resultStatus")) {
                resultStatus = value;
            } else if (key.equals("result")) {
                result = value;
            } else if (key.equals("memo")) {
                memo = value;
            }
            // This skips the "};" pair. Since close is always past the key, pos always moves
            // forward and the loop ends.
            pos = close + 2;
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
