/*
 * Keeps a capped log of scan events (category 5) and detections (category 4) in one SQLite table,
 * in logs.db under a directory the caller supplies. saveEvent and saveDetection each create an
 * instance, open the file, insert one row, trim that category and close, all under one shared
 * lock. Reads go through queryCategory, which readNumber and getEntries build on. Instance methods
 * need open to have run first and close afterwards, since every query and insert uses the db
 * handle.
 */
package scan.report;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

public class LogDatabase {
  
  /**
   * Set by open and reset to null by close; a query or insert outside that window fails on a null
   * handle.
   */
  private SQLiteDatabase db = null; 
  /**
   * Static, so it is shared by every instance: concurrent saveEvent and saveDetection calls cannot
   * interleave their open, insert, trim and close. The instance methods take no lock themselves.
   */
  private static Object lock = new Object();
  
  // Keeps only the newest 100 entries of the given category
  private final void trimCategory(final int category) {
    String sql = "select * from logs where t_category="+category+" order by t_time DESC limit 100";
    String trimTimestamp = null;
    
    Cursor cursor = db.rawQuery(sql, null);
    if (cursor != null) {
      try {
        // The query returns at most 100 rows, so a count above 99 means the category is full, and
        // the last row is then the 100th newest. Example: with 130 rows the cursor holds 100 and
        // the delete below removes the 30 older ones. Rows that share the 100th row's exact time
        // are kept, so slightly more than 100 can remain.
        if (cursor.getCount() > 99) {
          cursor.moveToLast();
          trimTimestamp = cursor.getString( cursor.getColumnIndexOrThrow( "t_time" ));
        }
      } catch (Exception e) {}
      finally {
        cursor.close();
      }
    }
    if (null != trimTimestamp) {
      // Times are compared as text, which sorts correctly because currentTimestamp writes a
      // fixed-width, zero-padded, year-first format.
      sql = "delete from logs where t_category="+category+" and t_time < '"+trimTimestamp+"'";
      db.execSQL(sql);
    }
  }
  
  public static void saveEvent(int type, String description, String path) {
    synchronized(lock) {
      LogDatabase db = null;
      try {
        // A new connection is opened for each call. A failure in open, insert or trim is
        // swallowed, so the row is simply not saved or not trimmed, and finally still closes the
        // handle.
        db = new LogDatabase();
        db.open(path);
        db.insertEvent(type, description);
        db.trimCategory(5);
      } catch (Exception e) {
      } finally {
        if (db != null) {
          db.close();
        }
      }
    }
  }
  
  public static void saveDetection(int type, String filename, String virusName, String description, String path) {
    synchronized(lock) {
      LogDatabase db = null;
      try {
        db = new LogDatabase();
        db.open(path);
        db.insertDetection(type, filename, virusName, description);
        db.trimCategory(4);
      } catch (Exception e) {
      } finally {
        if (db != null) {
          db.close();
        }
      }
    }
  }
  
  public void createSchema() {
    try {
      db.execSQL("DROP TABLE IF EXISTS TABLE_NAME");
      db.execSQL(
              "CREATE TABLE  [logs] (" +
                      " [t_category] INTEGER NOT NULL," +            
                      "  [t_type] INTEGER NOT NULL DEFAULT 0," +
                      "  [t_file_name] VARCHAR(128)," +              // file in malware detection 
                      "  [t_virus_name] VARCHAR(128)," +             // virus name in malware detection
                      "  [t_descript] VARCHAR(128)," +               // description
                      "  [t_number] INTEGER," +
                      "  [t_time] TIMESTAMP NOT NULL" +
                      ");");
  
      db.execSQL("CREATE INDEX [index_type] ON [logs] ([t_type]);");
    } catch ( SQLException e ) {
      e.printStackTrace();
    }
  }
  
  public void close() {
    if (db != null && db.isOpen()) {
      db.close();
    }
    db = null;
  }
  
  /**
   * Uses the device's local time to the second, so rows written within the same second tie when
   * ordered by t_time.
   */
  public String currentTimestamp() {
    final Calendar cal = Calendar.getInstance();
    final SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
    return sdf.format( cal.getTime() );
  }
  
  /**
   * Returns up to the 100 newest rows, newest first. The caller owns the cursor and must close it.
   */
  public Cursor queryCategory(int category) {
    String sql = "select * from logs where t_category="+category+" order by t_time DESC limit 100";
    return db.rawQuery(sql, null);
  }
  
  /**
   * Reads t_number from the newest row of the category. It returns 0 when there are no rows or
   * when anything throws.
   */
  public int readNumber(int type) {
    int retval = 0;
    try {
      Cursor cursor = queryCategory(type);
      if (cursor != null) {
        try {
          if (cursor.moveToNext()) {
            retval = cursor.getInt( cursor.getColumnIndexOrThrow("t_number"));
          }
        } catch (Exception e) {}
        finally {
          cursor.close();
        }
      }
    } catch (Exception e) {}
    return retval;
  }
  
  /**
   * Reads only detections (category 4), newest first, and returns at most 100. An error inside the
   * loop propagates, after finally has closed the cursor.
   */
  public Vector getEntries() {
    int category = 4;
    Vector entries = new Vector();
    Cursor cursor = queryCategory(category);
    if (cursor != null) {
      entries = new Vector();
      try {
        while (cursor.moveToNext()) {
          int type = cursor.getInt( cursor.getColumnIndexOrThrow("t_type"));
          String file_name = cursor.getString( cursor.getColumnIndexOrThrow("t_file_name"));
          String virus_name = cursor.getString( cursor.getColumnIndexOrThrow("t_virus_name"));
          String description = cursor.getString( cursor.getColumnIndexOrThrow("t_descript"));
          String time = cursor.getString( cursor.getColumnIndexOrThrow("t_time"));
          
          LogEntry entry = new LogEntry();
          entry.type = type;
          entry.virusName = virus_name;
          entry.fileName = file_name;
          entry.description = description;
          entry.time = time;
  
          entries.add( entry );
        }
      } 
      finally {
        cursor.close();
      }
    }
    return entries;
  }
  
  public int countEntries() {
    return getEntries().size();
  }
  
  public void insertEvent(int type,String description) {
    final ContentValues values = new ContentValues();
    values.put("t_category", 5);
    values.put("t_type", type);
    values.put("t_descript", description );
    values.put("t_time", currentTimestamp());
    db.insert("logs", null, values); 
  }
  
  public void insertDetection(final int type, final String file_name,
          final String virus_name, final String event)
  {
    final ContentValues values = new ContentValues();
    values.put("t_category", 4);
    values.put("t_type", type);                
    values.put("t_file_name", file_name );
    values.put("t_virus_name", virus_name );
    values.put("t_descript", event );
    values.put("t_time", currentTimestamp());
    db.insert("logs", null, values); 
  }
  
  public void open(String dbPath) {
    File dbFile = new File(dbPath+"/logs.db");
    boolean dbExist = dbFile.exists();
    
    // The existence check has to come before this call, because CREATE_IF_NECESSARY creates the
    // file and a later check would always find it. The schema is built only for a new file.
    db = SQLiteDatabase.openDatabase( dbFile.getAbsolutePath(), null, SQLiteDatabase.CREATE_IF_NECESSARY);
    if (!dbExist) {
      createSchema();
    }
  }
}
