/*
 * Process-wide singleton that runs one AppUpdateProcessor per request, using command 6. request is
 * synchronized, so only one runs at a time. It creates a fresh processor, clears its cancel flag,
 * blocks on process, then nulls the field. cancel reads the volatile field once into a local, so a
 * request that ends at the same moment cannot null it between the check and the call.
 */
package com.jallaren.antivirus.net.appupdateservice;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.jallaren.antivirus.Log;

public class AppUpdateService {
    private Context context;
    /**
     * The Context from the first getInstance call is kept; contexts passed in later calls are
     * ignored.
     */
    static private AppUpdateService service=null;
    private volatile AppUpdateProcessor processor;
    
    private AppUpdateService(Context context){
        this.context = context;
    }
    public static synchronized AppUpdateService getInstance(Context context) {
        if(service == null){
            service = new AppUpdateService(context);
        }
        return service;
    }
    /**
     * A processor that is waiting is cancelled directly; otherwise only its cancel flag is set for
     * it to see later.
     */
    public void cancel(){
    	Log.d("cancel","cancel");
    	AppUpdateProcessor p = processor;
    	if(null != p){
	    	if(p.checkWait()){
	    		p.cancel();
	    	}else{
	    		p.setCancel(true);
	    	}
    	}
    }
    public synchronized int request(Handler writeHandler , ContentValues content){
    	processor = new AppUpdateProcessor(context);
    	processor.setCommand(6);
    	processor.setCancel(false);
        int result = processor.process(6, writeHandler, content);
        processor = null;

        return result;
    }
	/**
	 * next and userCancel use processor without a null check, so they are valid only while request
	 * is running.
	 */
	public void next(){
		processor.next();
	}
	public  void userCancel(){
		processor.cancel();
	}
}
