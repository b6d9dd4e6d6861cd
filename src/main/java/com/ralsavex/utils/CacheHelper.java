package com.ralsavex.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Sensitive-word filter for chat text. The words are read from assets/sensitive_words.txt, one
 * per line, when the filter is created.
 */
public class CacheHelper {

    private static final String WORDS_FILE = "sensitive_words.txt";

    private final List<String> words = new ArrayList<String>();

    public CacheHelper(Context context) {
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open(WORDS_FILE), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are trimmed and blank ones skipped, so no empty word is ever listed.
                line = line.trim();
                if (line.length() > 0) {
                    words.add(line);
                }
            }
            reader.close();
        } catch (IOException e) {
            // A missing or unreadable word list makes construction fail instead of leaving the
            // filter with no words.
            throw new IllegalStateException(WORDS_FILE, e);
        }
    }

    /**
     * Replaces every character of each listed word in text with mask, so "*" keeps the length of
     * the text. Where listed words start at one position, matchType 1 masks the shortest of them
     * and any other value the longest.
     */
    public String maskWords(String text, int matchType, String mask) {
        StringBuilder masked = new StringBuilder(text.length());
        int i = 0;
        // Each position is tested against every word, so the cost grows with the text length times
        // the word count.
        while (i < text.length()) {
            int length = 0;
            for (String word : words) {
                // Example with the words "ab" and "abc": "abcd" becomes "**cd" with matchType 1
                // and "***d" otherwise.
                if (text.startsWith(word, i) && (length == 0
                        || (matchType == 1 ? word.length() < length : word.length() > length))) {
                    length = word.length();
                }
            }
            if (length == 0) {
                masked.append(text.charAt(i));
                i++;
            } else {
                for (int k = 0; k < length; k++) {
                    // The mask is appended once per matched character, so a mask longer than one
                    // character lengthens the text.
                    masked.append(mask);
                }
                // Scanning resumes after the masked word, so words that start inside it are not
                // checked.
                i += length;
            }
        }
        return masked.toString();
    }
}
