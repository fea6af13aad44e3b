/*
 * Null-tolerant emptiness checks for lists: null and size 0 both count as empty.
 */
package com.norledor.base.util;

import java.util.List;

public class ListUtils {
    public static <E> boolean isEmpty(List<E> collection) {
        return collection == null || collection.size() == 0;
    }

    public static <E> boolean isNotEmpty(List<E> collection) {
        return collection != null && collection.size() != 0;
    }
}
