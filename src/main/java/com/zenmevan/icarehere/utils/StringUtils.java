/*
 * Checks whether a string is null, empty or whitespace only.
 */
package com.zenmevan.icarehere.utils;

public class StringUtils {

    public static boolean isNullorEmpty(String input){
        return  (input == null || input.trim().equals(""));
    }
}
