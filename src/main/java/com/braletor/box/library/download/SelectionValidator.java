/*
 * Scans a selection once, left to right, taking each run as whitespace, a parenthesis or '?', an
 * operator, a quoted string, a number or a word. It throws IllegalArgumentException at the first
 * run that fits none of these, or at a word that is neither a listed column nor a keyword. A null
 * selection passes, and nothing is returned, so the caller either goes on or gets the exception.
 */
package com.braletor.box.library.download;

import java.util.Set;

/**
 * Checks a selection given to the download provider: it may only name the table's columns and
 * use comparisons, AND/OR/NOT, IS [NOT] NULL, quoted strings, numbers and '?' parameters.
 */
class SelectionValidator {

    static void validate(String selection, Set allowedColumns) {
        if (selection == null) {
            return;
        }
        int i = 0;
        int n = selection.length();
        while (i < n) {
            char c = selection.charAt(i);
            if (Character.isWhitespace(c) || c == '(' || c == ')' || c == '?') {
                i++;
            } else if (c == '=' || c == '<' || c == '>' || c == '!') {
                i++;
                // One optional '=' or '>' after the first character forms a two-character operator
                // such as <=, <> or !=.
                if (i < n && (selection.charAt(i) == '=' || selection.charAt(i) == '>')) {
                    i++;
                }
                // A '!' must be followed by '=', so "a!b" and a trailing '!' both throw.
                if (c == '!' && selection.charAt(i - 1) != '=') {
                    throw new IllegalArgumentException("syntax error in selection: " + selection);
                }
            } else if (c == '\'') {
                // a quoted string, '' standing for one quote
                i++;
                while (true) {
                    if (i >= n) {
                        throw new IllegalArgumentException("unterminated string in selection: " + selection);
                    }
                    if (selection.charAt(i) == '\'') {
                        // Two quotes in a row are an escaped quote and stay inside the string, so
                        // 'it''s' ends only at its last quote.
                        if (i + 1 < n && selection.charAt(i + 1) == '\'') {
                            i += 2;
                            continue;
                        }
                        i++;
                        break;
                    }
                    i++;
                }
            } else if (Character.isDigit(c)) {
                while (i < n && (Character.isDigit(selection.charAt(i)) || selection.charAt(i) == '.')) {
                    i++;
                }
            } else if (Character.isLetter(c) || c == '_') {
                int start = i;
                while (i < n && (Character.isLetterOrDigit(selection.charAt(i)) || selection.charAt(i) == '_')) {
                    i++;
                }
                String word = selection.substring(start, i);
                String upper = word.toUpperCase();
                // Columns must match exactly, while keywords match in any case: "and" passes, but
                // "Title" fails against a column listed as "title".
                if (!allowedColumns.contains(word) && !upper.equals("AND") && !upper.equals("OR")
                        && !upper.equals("NOT") && !upper.equals("IS") && !upper.equals("NULL")) {
                    throw new IllegalArgumentException("invalid token " + word + " in selection");
                }
            } else {
                throw new IllegalArgumentException("invalid character " + c + " in selection");
            }
        }
    }
}
