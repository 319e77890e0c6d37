// Stand-in for androidx.documentfile.provider.DocumentFile (androidx.documentfile is not served
// here). A document inside a tree the user granted, read and changed through the framework's
// DocumentsContract and ContentResolver.
package androidx.documentfile.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DocumentFile {

    private final Context context;
    private final Uri uri;

    private DocumentFile(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    /** The tree's root document, or the document itself when given a document URI in a tree. */
    public static DocumentFile fromTreeUri(Context context, Uri treeUri) {
        String documentId = DocumentsContract.getTreeDocumentId(treeUri);
        if (DocumentsContract.isDocumentUri(context, treeUri)) {
            documentId = DocumentsContract.getDocumentId(treeUri);
        }
        return new DocumentFile(context,
                DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId));
    }

    public Uri getUri() {
        return uri;
    }

    public String getName() {
        return queryString(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
    }

    public long length() {
        return queryLong(DocumentsContract.Document.COLUMN_SIZE);
    }

    public boolean isDirectory() {
        return DocumentsContract.Document.MIME_TYPE_DIR.equals(getType());
    }

    public boolean isFile() {
        String type = getType();
        return !DocumentsContract.Document.MIME_TYPE_DIR.equals(type) && !TextUtils.isEmpty(type);
    }

    public boolean isVirtual() {
        // Only the flags are read here, while androidx first returns false for a URI that is not a
        // document URI.
        return Build.VERSION.SDK_INT >= 24
                && (getFlags() & DocumentsContract.Document.FLAG_VIRTUAL_DOCUMENT) != 0;
    }

    /** Needs the write grant and a provider that lets the document be deleted or written. */
    public boolean canWrite() {
        if (context.checkCallingOrSelfUriPermission(uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        String type = getType();
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        long flags = getFlags();
        if ((flags & DocumentsContract.Document.FLAG_SUPPORTS_DELETE) != 0) {
            return true;
        }
        if (DocumentsContract.Document.MIME_TYPE_DIR.equals(type)) {
            return (flags & DocumentsContract.Document.FLAG_DIR_SUPPORTS_CREATE) != 0;
        }
        return (flags & DocumentsContract.Document.FLAG_SUPPORTS_WRITE) != 0;
    }

    public boolean exists() {
        try (Cursor c = context.getContentResolver().query(uri,
                new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null)) {
            return c != null && c.getCount() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean delete() {
        try {
            return DocumentsContract.deleteDocument(context.getContentResolver(), uri);
        } catch (Exception e) {
            return false;
        }
    }

    /** The documents directly inside this one; empty when it has none or can't be read. */
    public DocumentFile[] listFiles() {
        ContentResolver resolver = context.getContentResolver();
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri,
                DocumentsContract.getDocumentId(uri));
        List<DocumentFile> children = new ArrayList<>();
        try (Cursor c = resolver.query(childrenUri,
                new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                children.add(new DocumentFile(context,
                        DocumentsContract.buildDocumentUriUsingTree(uri, c.getString(0))));
            }
        } catch (Exception e) {
            // unreadable: no children
        }
        return children.toArray(new DocumentFile[0]);
    }

    private String getType() {
        return queryString(DocumentsContract.Document.COLUMN_MIME_TYPE);
    }

    private long getFlags() {
        return queryLong(DocumentsContract.Document.COLUMN_FLAGS);
    }

    private String queryString(String column) {
        try (Cursor c = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                return c.getString(0);
            }
        } catch (Exception e) {
            // unreadable: no value
        }
        return null;
    }

    private long queryLong(String column) {
        try (Cursor c = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                return c.getLong(0);
            }
        } catch (Exception e) {
            // unreadable: no value
        }
        return 0;
    }
}
