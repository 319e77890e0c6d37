package com.jallaren.antivirus.protection.protectionphone;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jallaren.antivirus.antiharass.controler.AntiharassController;
import com.jallaren.antivirus.antiharass.model.BlackWhiteList;
import com.jallaren.antivirus.antiharass.util.BlackWhiteChecker;
import com.jallaren.util.PhoneNumbers;

import java.util.ArrayList;
import java.util.List;

import com.jallaren.antivirus.scan.AppScanResults;
import storage.NqDatabase;

/**
 * The number tags: classes of numbers (nq_tag_class) and the tag each tagged number carries
 * (nq_tag), one tag per number. Numbers are kept and compared in PhoneNumbers.normalize form.
 */
public class PhoneTagManager {

    /** The list id addTagToList takes for the black list. */
    private static final int LIST_BLACK = -9;

    private final Context context;
    private NqDatabase classTable;
    private NqDatabase tagTable;

    public PhoneTagManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Opens the class and tag tables. The other methods open them on first use as well.
     */
    public synchronized void initialize() {
        if (classTable == null) {
            AppScanResults helper = AppScanResults.getInstance(context);
            classTable = new NqDatabase(context, helper, "nq_tag_class");
            tagTable = new NqDatabase(context, helper, "nq_tag");
        }
    }

    /**
     * Appends every class, oldest first, with phoneCount set to how many numbers carry it.
     */
    public void fillClassList(List list) {
        initialize();
        Cursor c = classTable.rawQuery("select c._id, c.name, c.is_preset, count(t._id)"
                + " from nq_tag_class c left join nq_tag t on t.class_id = c._id"
                + " group by c._id order by c._id", null);
        try {
            while (c.moveToNext()) {
                ClassInfo info = new ClassInfo();
                info.id = c.getLong(0);
                info.className = c.getString(1);
                info.isPerset = c.getString(2);
                info.phoneCount = c.getInt(3);
                list.add(info);
            }
        } finally {
            c.close();
        }
    }

    /** Adds the class and returns its id. */
    public long addClass(ClassInfo info) {
        initialize();
        ContentValues values = new ContentValues();
        values.put("name", info.className);
        values.put("is_preset", info.isPerset);
        return classTable.insert(values);
    }

    /** Whether the number carries a tag. */
    public boolean isTagged(String number) {
        return countTags("number=?", new String[] {PhoneNumbers.normalize(number)}) > 0;
    }

    /** Whether the number carries a tag the user gave it (TagInfo.USER_MARKED). */
    public boolean isUserTagged(String number) {
        return countTags("number=? and use_mark=?", new String[] {PhoneNumbers.normalize(number),
                String.valueOf(TagInfo.USER_MARKED)}) > 0;
    }

    /** How many numbers carry a tag. */
    public int getTaggedNumberCount() {
        return countTags(null, null);
    }

    /** How many classes are in use by at least one number. */
    public int getTypeCount() {
        initialize();
        Cursor c = tagTable.rawQuery("select count(distinct class_id) from nq_tag", null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    private int countTags(String selection, String[] args) {
        initialize();
        Cursor c = tagTable.query(new String[] {"count(1)"}, selection, args, null, null, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * Stores the tag of tag.phonenum. A number already tagged keeps its old tag unless replace is
     * true, in which case the new one takes its place (the number moves to the new class). The
     * stored row id is set on the tag.
     */
    public void saveTag(TagInfo tag, boolean replace) {
        initialize();
        String number = PhoneNumbers.normalize(tag.phonenum);
        ContentValues values = new ContentValues();
        values.put("class_id", tag.classId);
        values.put("number", number);
        values.put("tag_name", tag.tagName);
        values.put("tag_count", tag.tagCount);
        values.put("use_mark", tag.useMark);
        values.put("is_preset", tag.isPreset);
        values.put("upload_status", tag.uploadStatus);
        values.put("update_time", tag.updateTime);
        Cursor c = tagTable.query(new String[] {"_id"}, "number=?", new String[] {number}, null,
                null, null);
        long id;
        try {
            id = c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
        if (id < 0) {
            id = tagTable.insert(values);
        } else if (replace) {
            tagTable.update(values, "_id=?", new String[] {String.valueOf(id)});
        }
        tag.id = id;
    }

    /** The tags of one class, newest first. */
    public List getTaggedNumbers(long classId) {
        initialize();
        List<TagInfo> result = new ArrayList<TagInfo>();
        Cursor c = tagTable.query(new String[] {"_id", "class_id", "number", "tag_name",
                "tag_count", "use_mark", "is_preset", "upload_status", "update_time"},
                "class_id=?", new String[] {String.valueOf(classId)}, null, null,
                "update_time desc");
        try {
            while (c.moveToNext()) {
                TagInfo tag = new TagInfo();
                tag.id = c.getLong(0);
                tag.classId = c.getLong(1);
                tag.phonenum = c.getString(2);
                tag.tagName = c.getString(3);
                tag.tagCount = c.getString(4);
                tag.useMark = c.getInt(5);
                tag.isPreset = c.getString(6);
                tag.uploadStatus = c.getInt(7);
                tag.updateTime = c.getLong(8);
                result.add(tag);
            }
        } finally {
            c.close();
        }
        return result;
    }

    /**
     * Puts the tagged number on a list as well: -9 is the black list (the number leaves the
     * white list). Other list ids name no list here and are left alone.
     */
    public void addTagToList(int listId, TagInfo tag) {
        if (listId != LIST_BLACK) {
            return;
        }
        AntiharassController controller = AntiharassController.getInstance(context);
        BlackWhiteList item = new BlackWhiteList();
        item.setNumber(tag.phonenum);
        item.setType(AntiharassController.TYPE_BLACK);
        BlackWhiteChecker.check(item, AntiharassController.TYPE_BLACK, controller);
        controller.addBlackWhiteList(item);
    }
}
