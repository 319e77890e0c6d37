/*
 * Lists past QR scans. onCreate creates ScanRecordDb, and initViews loads records through
 * loadHistory and queryCursor. They are shown with a ScanHistoryAdapter and
 * HistoryItemClickListener, or the empty text is shown when nothing loads. The database is opened
 * in queryCursor and closed in onDestroy, and a StatLogger event reports how many records were
 * loaded.
 */
package com.jallaren.antivirus.dimensionalcode;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.util.DebugLog;
import com.jallaren.antivirus.util.CollectionUtil;
import com.jallaren.antivirus.util.StatLogger;

import java.util.ArrayList;

public class ScanHistoryActivity extends BaseActivity  {
    
    public static String EXTRA_SCAN_RESULT = "scan_result";
    private ListView historyList;
    private TextView titleText;
    private TextView emptyText;
    Context appContext;
    
    private ScanRecordDb historyDb;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanhistory);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        appContext = getApplicationContext();
        historyDb = new ScanRecordDb(appContext);

        initViews();
    }

    private void initViews() {
        historyList = (ListView) findViewById(R.id.elv_history_list);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.qr_scan_title));
        
        emptyText = (TextView) findViewById(R.id.tv_empty);
        
        ArrayList<ScanRecord> list = loadHistory();
        
        DebugLog.debug("test", "list size:"+(list != null ? list.size() : 0));
        
        // A null list (query or read failure) and an empty list both hide the list and show
        // tv_empty.
        if(list != null && list.size() > 0){
            emptyText.setVisibility(View.GONE);
            ScanHistoryAdapter adapter = new ScanHistoryAdapter(appContext, list);
            historyList.setAdapter(adapter);
            historyList.setOnItemClickListener(new HistoryItemClickListener(this, list));
        }else{
            emptyText.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.GONE);
        }
        
        // Logs event "12003" with the record count as a string, or "0" when the list is null or
        // empty.
        StatLogger.logEvent(this, "12003", !CollectionUtil.isEmpty(list) ? list.size()+"" : "0");
    }
    
    /**
     * Opens the database and calls queryRecords with 50; returns null only when historyDb is null.
     */
    private Cursor queryCursor(){
        Cursor cursor = null;
        if(historyDb !=null){
            historyDb.open();
            cursor = historyDb.queryRecords(50);
        }
        
        return cursor;
    }
    
    private ArrayList<ScanRecord> loadHistory(){
        ArrayList<ScanRecord> list = null;
        Cursor cursor = queryCursor();

        // Each cursor row becomes one ScanRecord, with time, type, text and status read by column
        // name. The cursor is closed whether or not reading failed. Any exception discards the
        // rows read so far, so callers get null rather than a partial list.
        if(cursor != null){
            list = new ArrayList<ScanRecord>(5);
            
            boolean success = true;
            try{
                while(cursor.moveToNext()){
                    ScanRecord  item = new ScanRecord(this);
                    item.scanTime = cursor.getLong(cursor.getColumnIndex("f_time"));
                    item.scanType = cursor.getInt(cursor.getColumnIndex("f_type"));
                    item.scanText = cursor.getString(cursor.getColumnIndex("f_desc"));
                    item.status = cursor.getInt(cursor.getColumnIndex("f_status"));
                    
                    list.add(item);
                }
            }catch(Exception e){
                success = false;
                e.printStackTrace();
            }
            
            if(cursor != null){
                cursor.close();
            }
            
            if(!success){
                list = null;
            }
        }
        
        return list;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(historyDb != null){
            historyDb.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
