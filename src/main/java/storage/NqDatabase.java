package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jallaren.antivirus.scan.AppScanResults;

/**
 * One table of an AppScanResults database. Each instance holds a reference on the shared
 * connection until close(), so instances on several threads don't close it under each other.
 */
public class NqDatabase {

    private final SQLiteDatabase db;
    private final String table;
    private boolean closed;

    public NqDatabase(Context context, AppScanResults helper, String table) {
        this.db = helper.getWritableDatabase();
        this.db.acquireReference();
        this.table = table;
    }

    public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy) {
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    /** The new row's id, or -1 when the insert failed. */
    public long insert(ContentValues values) {
        return db.insert(table, null, values);
    }

    public int update(ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    /** Null selection and arguments delete every row. */
    public int delete(String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public synchronized void close() {
        if (!closed) {
            closed = true;
            db.releaseReference();
        }
    }
}
