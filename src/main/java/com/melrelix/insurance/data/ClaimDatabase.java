package com.melrelix.insurance.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The claims made on the user's policies, kept on the phone: one row per claim with its policy
 * id (the part before any '-'), claim id, time and state.
 */
public class ClaimDatabase extends SQLiteOpenHelper {
    private static ClaimDatabase instance;

    private ClaimDatabase(Context context) {
        super(context, "insurance_claims.db", null, 1);
    }

    public static synchronized ClaimDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ClaimDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE claims (policy_id TEXT, claim_id TEXT, claim_time TEXT, status TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The policy's claims, oldest first; none for a null id.
     */
    public ArrayList<Claim> getClaims(String policyId) {
        ArrayList<Claim> claims = new ArrayList<Claim>();
        if (policyId == null) {
            return claims;
        }
        Cursor c = getReadableDatabase().query("claims", new String[] {"claim_id", "claim_time", "status"},
                "policy_id = ?", new String[] {policyId}, null, null, "claim_time");
        try {
            while (c.moveToNext()) {
                claims.add(new Claim(c.getString(0), c.getString(1), c.getString(2)));
            }
        } finally {
            c.close();
        }
        return claims;
    }

    /**
     * One claim.
     */
    public static class Claim {
        public final String claimId;
        public final String time;
        public final String status;

        public Claim(String claimId, String time, String status) {
            this.claimId = claimId;
            this.time = time;
            this.status = status;
        }
    }
}
