/*
 * Copies any list into a new list holding the String.valueOf text of each element in order, so a
 * null element becomes "null".
 */
package com.bravora.commonutils.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * List conversions the reports use.
 */
public class ListUtils {

    private ListUtils() {
    }

    public static List<String> toStringList(List<?> list) {
        List<String> result = new ArrayList<>();
        for (Object item : list) {
            result.add(String.valueOf(item));
        }
        return result;
    }
}
