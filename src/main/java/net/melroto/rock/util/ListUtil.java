package net.melroto.rock.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Utility class for lists and sets
 *
 */
public class ListUtil {

    /**
     * Return the union of list1 and lit2 as a new list
     *
     */
    public static List listUnion(List list1, List list2) {
        // list1 is kept whole, duplicates included; a list2 item is added only if no equal item is
        // present. list1 order comes first.
        List combinedList = new ArrayList();
        combinedList.addAll(list1);

        for (Iterator it = list2.iterator(); it.hasNext();) {
            Object item = it.next();
            if (!combinedList.contains(item)) {
                combinedList.add(item);
            }
        }
        return combinedList;
    }

    /**
     * Substract list2 from list1, return the remained items of list1
     *
     */
    public static List listSubstract(List list1, List list2) {
        // Keeps list1 order and drops every occurrence of any item equal to one in list2.
        List l = new ArrayList();
        for (Iterator il = list1.iterator(); il.hasNext();) {
            Object o = il.next();
            if (!list2.contains(o)) {
                l.add(o);
            }
        }
        return l;
    }
}
