/*
 * Holds the names of used filters and stickers; the TreeSets drop duplicates and keep names
 * sorted.
 */
package com.lanridex.photoartpic.model;

import java.util.Set;
import java.util.TreeSet;

public class EditRecord {
    public Set<String> filterNameList = new TreeSet<>();
    public Set<String> stickerNameList = new TreeSet<>();

}
