/*
 * Process-wide singleton that runs AppUpdateProcessor with command 20010 and a null Handler.
 * request is synchronized, creates a fresh processor, clears its cancel flag, blocks on process,
 * then nulls the field. cancel either cancels a waiting processor or flags it.
 */
package com.jallaren.antivirus.net.appupdateservice;

import android.content.ContentValues;
import android.content.Context;

public class BackgroundAppUpdateService {
    private Context context;
    static private BackgroundAppUpdateService service=null;
    /**
     * Non-null only while request is running; cancel copies it to a local before testing it.
     */
    private AppUpdateProcessor processor;
    
    private BackgroundAppUpdateService(Context context){
        this.context = context;
    }
    /**
     * The first Context passed is kept for the life of the singleton.
     */
    public static synchronized BackgroundAppUpdateService getInstance(Context context) {
        if(service == null){
            service = new  BackgroundAppUpdateService(context);
        }
        return service;
    }
    public void cancel(){
    	AppUpdateProcessor p = processor;
    	if(null != p){
	    	if(p.checkWait()){
	    		p.cancel();
	    	}else{
	    		p.setCancel(true);
	    	}
    	}
    }
   
   public synchronized int request(ContentValues content){
       processor = new AppUpdateProcessor(context);
       processor.setCommand(20010);
       processor.setCancel(false);
       int result = processor.process(20010, null, content);
       processor = null;
       return result;
   }
	/**
	 * These call processor without a null check, so they need a request to be in progress.
	 */
	public void next(){
		processor.next();
	}
	public  void userCancel(){
		processor.cancel();
	}
}
