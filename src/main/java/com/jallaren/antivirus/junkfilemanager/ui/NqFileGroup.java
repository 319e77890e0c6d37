/*
 * Holds one named group of junk files and works out its selection state, sizes and file lists by
 * scanning the list on each call, with nothing cached. A file counts as ticked when it is flagged.
 */
package com.jallaren.antivirus.junkfilemanager.ui;

import android.content.Context;

import com.jallaren.antivirus.data.NqFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A group of the junk list. A file is ticked for cleaning when it is flagged (what its check box
 * shows and sets); NqFile's checked marks an installed APK.
 */
public class NqFileGroup {
    private String name;
    List files;
    
    public NqFileGroup(String name, List files) {
        this.name = name;
        this.files = files;
    }
    
    /**
     * Returns null, not an empty list, when the group is null or empty. Flagged cache files are
     * left out, so the result can be shorter than the flagged count.
     */
    public ArrayList getCheckedFiles() {
        ArrayList list = null;
        if (null != files && files.size() > 0) {
            list = new ArrayList();
            Iterator it = files.iterator();
            while (it.hasNext()) {
                NqFile file = (NqFile) it.next();
                if (file.getFileType() != NqFile.FileType.CACHEFILE && file.isFlagged()) {
                    list.add(file);
                }
            }
        }
        return list;
    }
    
    /**
     * Unlike getCheckedFiles, this sums flagged files of every type, cache files included. A null
     * or empty group gives 0.
     */
    public long getCheckedSize() {
        long checkedSize = 0l;
        if (null != files && files.size() > 0) {
            Iterator it = files.iterator();
            while (it.hasNext()) {
                NqFile file = (NqFile) it.next();
                if (file.isFlagged()) {
                    checkedSize += file.getSize();
                }
            }
        }
        return checkedSize;
    }
    
    /**
     * Counts flagged files: all flagged gives SELECTED, none gives UNCHECKED, and anything between
     * gives NONSELECT, so 2 of 5 flagged is NONSELECT. A null or empty group keeps the starting
     * value, SELECTED.
     */
    public GroupCheckedType getCheckedType(Context context) {
        GroupCheckedType ifc = GroupCheckedType.SELECTED;
        if (null != files && files.size() > 0) {
            int fileSize = files.size();
            int ifc_count = 0;
            Iterator it = files.iterator();
            while (it.hasNext()) {
                NqFile file = (NqFile) it.next();
                if (file.isFlagged()) {
                    ifc_count++;
                }
            }
            if (fileSize == ifc_count) {
                ifc = GroupCheckedType.SELECTED;
            } else if (ifc_count == 0) {
                ifc = GroupCheckedType.UNCHECKED;
            } else {
                ifc = GroupCheckedType.NONSELECT;
            }
        }
        
        return ifc;
    }
    
    /**
     * Indexes the list directly, so the position must lie in 0 to getChildCount()-1.
     */
    public Object getChild(int childPosition) {
        return files.get(childPosition);
    }
    
    public int getChildCount() {
        int count = 0;
        count = files == null ? 0 : files.size();
        return count;
    }
    
    /**
     * Collects APK files that are not flagged. Returns null when the group is null or empty, and
     * possibly an empty list otherwise.
     */
    public ArrayList getUncheckedApkFiles() {
        ArrayList list = null;
        if (null != files && files.size() > 0) {
            list = new ArrayList();
            Iterator it = files.iterator();
            while (it.hasNext()) {
                NqFile file = (NqFile) it.next();
                if (file.getFileType() == NqFile.FileType.APKFILE && false == file.isFlagged()) {
                    list.add(file);
                }
            }
        }
        return list;
    }
    
    public String getName() {
        return name;
    }
    
    /**
     * Adds up every file's size, flagged or not.
     */
    public long getTotalSize() {
        long totalSize = 0l;
        if (null != files && files.size() > 0) {
            Iterator it = files.iterator();
            while (it.hasNext()) {
                NqFile file = (NqFile) it.next();
                totalSize = totalSize + file.getSize();
            }
        }
        return totalSize;
    }
    
    /**
     * Formatting with %s renders a null name as the text null.
     */
    public String toString() {
        return String.format("%s", name);
    }
    
    public static enum GroupCheckedType {
        SELECTED, NONSELECT, UNCHECKED
    }
}
