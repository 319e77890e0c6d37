/*
 * Shows the result of one QR scan. onCreate takes the decoded text from the scan_result extra and
 * classifies it with getContentType. initViews records it in ScanRecordDb, then shows either the
 * plain text or, for a link, a one-item result list whose ScanResultAdapter is built with this
 * activity. The ScanListener callbacks onScanCompleted and onScanError update the status and
 * detail text, with the scanning flag keeping them from overlapping. A Handler created in an
 * instance initializer receives a delayed message carrying the link, and onDestroy releases the
 * adapter, database and error dialog.
 */
package com.jallaren.antivirus.dimensionalcode;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.ui.dialog.ConfirmDialog;
import com.jallaren.antivirus.util.DebugLog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QRScanResultActivity extends BaseActivity implements ScanListener{

    private static String TAG = "QRScanResultActivity";
    
    public static String EXTRA_SCAN_RESULT = "scan_result";
    
    /** 扫描结果的时间*/
    public static long startTime = 0;
    
    private final int scanMode = 2;
    
    private String scanContent;
    
    private TextView titleText;
    
    private LinearLayout resultLayout;
    ListView resultList;
    private TextView contentView;
    private ScanRecordDb scanRecordDb;
    TextView statusText;
    private TextView detailText;
    ArrayList  resultItems;
    ScanResultAdapter resultAdapter;
    
    private View listHeader;
    private View listFooter;
    Context appContext;
    
    //防止重复处理扫描回调
    boolean scanning = false;
    
    ConfirmDialog errorDialog;
    
    private boolean isLink = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        scanRecordDb = new ScanRecordDb(appContext);
        setContentView(R.layout.scanresult);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // The extra is read only when present; otherwise scanContent stays null and falls into the
        // failure branch below.
        if(getIntent() != null && getIntent().hasExtra(EXTRA_SCAN_RESULT)){
            scanContent = getIntent().getStringExtra(EXTRA_SCAN_RESULT);
        }
        
        // A missing or empty extra is replaced by the failure text. That text is treated as plain
        // text, startTime is reset to 0 for it, and it is still recorded by initViews.
        if(TextUtils.isEmpty(scanContent)){
            scanContent = getString(R.string.qr_scan_failed);
            startTime = 0;
        }else{
            //扫描成功之后
            startTime = System.currentTimeMillis();
            
            int type = getContentType(scanContent);
            
            if(type > 0){
                isLink = true;
                
                if(type == 2){
                    scanContent = "http://"+scanContent;
                }
            }else{
                isLink = false;
            }
            
            if(isLink){
                // Links get a single-item list with status 0. Plain text leaves resultItems null,
                // and the text branch of initViews never reads it.
                resultItems = new ArrayList();
                
                ScanResultItem resultItem = new ScanResultItem(this);
                resultItem.text = scanContent.trim();
                resultItem.status = 0;
                resultItem.scanTime = startTime;
                resultItems.add(resultItem);
            }
        }
        
        initViews();
    }

    /**
     * 
     * @param content : 待检查
     * @return : 内容类型：0-text; 1-url; 2-以www.开头的url
     */
    private int getContentType(String content){
        int type = 0;//text

        String url =content.trim();

        String regex = "[a-zA-z]+://[^\\s]*";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        
        if(matcher != null && matcher.matches()){
            type = 1;
        }else{
            url = url.toLowerCase();

            String head = "www.";
            if (url.startsWith(head) && url.lastIndexOf(".") > head.length()) {
                type = 2;
            }  
        }
        
        return type;
    }

    /**
     * Opens the database before inserting. Every scan, including the failure text, is inserted
     * with type 1 for links and 0 otherwise, status STATUS_PENDING, and startTime as its time.
     */
    private void recordScan(){
        if(scanRecordDb != null){
            scanRecordDb.open();
        }
        
        if(isLink){
            scanRecordDb.insertRecord(startTime, 1, scanContent
                    ,ReceiverCallback.STATUS_PENDING);
        }else{
            scanRecordDb.insertRecord(startTime, 0, scanContent
                    ,ReceiverCallback.STATUS_PENDING);
        }
    }
    
    /**
     * Static helper that hands the URL to whatever activity handles ACTION_VIEW.
     * FLAG_ACTIVITY_NEW_TASK lets it start from a non-Activity context such as the application
     * context.
     */
    public static void openUrl(Context context, String url){
        Uri uri = Uri.parse(url);
        
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }
    
    //记录扫描结果，初始化标题及结果视图
    private void initViews() {
        
        // The record is written before any view is looked up, once for each onCreate.
        recordScan();
        
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.qr_scan_result_title));
        // Link mode hides the text layout and shows the list with its header, footer and status
        // line; detailText is only looked up here and is shown later on failure. Text mode shows
        // just the raw content and leaves statusText and detailText unset.
        if(isLink){
            resultLayout = (LinearLayout) findViewById(R.id.ll_scan_link);
            resultLayout.setVisibility(View.GONE);
            resultList = (ListView) findViewById(R.id.lv_result_list);
            resultList.setVisibility(View.VISIBLE);
            
            listHeader = findViewById(R.id.list_head);
            listFooter = findViewById(R.id.list_footer);
            listHeader.setVisibility(View.VISIBLE);
            listFooter.setVisibility(View.VISIBLE);
            
            resultAdapter = new ScanResultAdapter(appContext, resultItems, this);
            
            statusText = (TextView) findViewById(R.id.tv_scan_result_status);
            statusText.setVisibility(View.VISIBLE);
            
            detailText = (TextView) findViewById(R.id.tv_scan_result_details);
            
            resultList.setAdapter(resultAdapter);
            resultList.setOnItemClickListener(new ItemClickListener(this));
            
        }else{
            
            
            resultLayout = (LinearLayout) findViewById(R.id.ll_scan_link);
            resultLayout.setVisibility(View.VISIBLE);
            contentView = (TextView) findViewById(R.id.tv_scan_text);
            contentView.setText(scanContent);
        }
    }
    
    
    private Handler handler;
    
    {
        // An instance initializer runs before onCreate, so the handler exists before any callback
        // can post to it.
        handler = new ScanResultHandler(this);
    };
    
    
    //自动打开链接只执行一次
    private boolean autoOpened = false;

    @Override
    public void onScanCompleted(String msg, int errorCode, String desc){
        
        DebugLog.debug(TAG, "onScanCompleted:"+msg+" desc:"+desc);
        
        // The flag turns away a callback that arrives while another is being handled; the
        // non-empty branch resets it at its end.
        if(scanning){
            return;
        }else{
            scanning = true;
        }

        if(!TextUtils.isEmpty(msg)){
            DebugLog.debug("test", "!isEmpty:"+msg);
            boolean hasCacheData = true;

            DebugLog.debug("test", "contains:"+msg);
           
            // Any item with status 2 marks the whole check as failed and shows desc as the detail.
            // With no such item, the result counts as completed.
            for(int i=0 ; i < resultItems.size() ; i++){
                ScanResultItem resultItem = (ScanResultItem) resultItems.get(i);
                if (resultItem.status == 2) {
                    hasCacheData = false;
                    statusText.setText(R.string.qr_scan_result_failed);
                    detailText.setVisibility(View.VISIBLE);
                    detailText.setText(desc);
                    break;
                }
            }
            
            if(hasCacheData){
                statusText.setText(R.string.qr_scan_result_completed);
                detailText.setVisibility(View.GONE);
                
                //只有一个结果时自动打开
                if(resultItems != null && resultItems.size() == 1){
                    if(!autoOpened){
                        autoOpened = true;
                        
                        Message scanMessage = handler.obtainMessage(1001);
                        scanMessage.obj = ((ScanResultItem)resultItems.get(0)).text;
                        handler.sendMessageDelayed(scanMessage, 2000);
                    }
                }
                
            }

            scanning = false;
            return;

        }
    }
    
    @Override
    public void onScanError(String msg, int errorCode){
        
        DebugLog.debug(TAG, "onScanError:"+msg);
        
        if(scanning){
            return;
        }else{
            scanning = true;
        }
        
        // Invalid data shows a toast and the status text, then clears scanning so later callbacks
        // are handled again.
        if(ReceiverCallback.ERROR_INVALID_DATA == errorCode){
            Toast.makeText(appContext, R.string.SPY_ERROR_EMPTY, Toast.LENGTH_SHORT).show();
            statusText.setText(R.string.qr_invalid_data);
            scanning = false;
            return;
        }else if(ReceiverCallback.ERROR_NETWORK == errorCode){
            // A network error builds and shows the dialog only the first time; once errorDialog
            // exists, later network errors show nothing new.
            if(errorDialog != null){
                
            }else {
                String showText = getString(R.string.scan_error);
                errorDialog = new ConfirmDialog(this, getString(R.string.qr_scan_title), 
                        getString(R.string.network_error), showText, getString(R.string.retry));
                                
                errorDialog.setButtonListener(new DialogClickListener(this));
                errorDialog.show();
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(resultAdapter != null){
            resultAdapter.release();
            resultAdapter = null;
        }
        
        if(scanRecordDb != null){
            scanRecordDb.close();
            scanRecordDb = null;
        }
        
        if(errorDialog != null){
            errorDialog.dismiss();
            errorDialog.cancel();
            errorDialog = null;
        }
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Marks the back press in the inherited isBack field before default key handling runs.
            isBack = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
