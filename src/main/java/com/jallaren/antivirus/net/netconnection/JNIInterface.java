/*
 * Bridges to the native avcommon library for connection and traffic data, and runs shell commands
 * as root. The native side exposes indexed connection entries (addresses, ports, status, protocol,
 * uid), a connection count, mobile, wifi and per-uid byte counters, and a root check. Callers in
 * this package call RefreshConnection before reading entries by index. freeAll releases native
 * state; it is called from onDestroy and again at finalization.
 */
package com.jallaren.antivirus.net.netconnection;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JNIInterface{
     static {
    	 // Loaded once when the class initializes; if the library is missing, the first use of the
    	 // class fails.
    	 System.loadLibrary("avcommon");
     }
     @Override
     protected void finalize() throws Throwable{
    	 this.freeAll();
    	 super.finalize();
     }
     
     /** Runs the given commands in a root shell and waits for it to exit. */
     public static void execCommand(String command) {   
    	   
    	 Runtime runtime = Runtime.getRuntime();   
    	 Process proc = null;   
    	 DataOutputStream dos = null;   
    	     
    	 // IO failures are swallowed and interrupts only re-set the thread's flag, so the caller gets no result or exit status.
    	 try { 
    		 	// The commands go to su on stdin. Merging stderr into stdout leaves a single
    		 	// stream to drain.
    		 	proc = new ProcessBuilder("su").redirectErrorStream(true).start();   
    	        
    	    	dos = new DataOutputStream(proc.getOutputStream());   
    	    	dos.writeBytes(command);   
    	    	// The added exit ends the shell, so reading to end of stream and waitFor can
    	    	// return.
    	    	dos.writeBytes("exit\n");   
    	    	dos.flush();   
    	    	dos.close();
    	    	InputStream in = proc.getInputStream();
    	    	byte[] buf = new byte[1024];
    	    	// Output is read and discarded so the shell cannot stall on a full output pipe.
    	    	while (in.read(buf) != -1) {
    	    	}
    	    	in.close();
    	    try {   
    	    	proc.waitFor();   
    	    }   
    	    catch (InterruptedException e) {   
    	    	Thread.currentThread().interrupt();
    	    }   
    	 } catch (IOException ex) {   
    	    	try {
    	    		if (dos != null) dos.close();
    	    	} catch (IOException ignored) {
    	    	}
    	    	// On an IO failure the stream is closed and the process is destroyed, so no shell
    	    	// is left running.
    	    	if (proc != null) proc.destroy();
    	 } 
     } 
     
     public native int RefreshConnection();
     public native long getMobileRxBytes();
	 public native long getMobileTxBytes();
	 public native long getWifiRxBytes();
	 public native long getWifiTxBytes();	 
	 public native long getUidRxBytes(int uid);
	 public native long getUidTxBytes(int uid);
	 public native int GetConnectionCounts();
	 public native String GetConnectionLocalIP(int index);
	 public native String GetConnectionRemoteIP(int index);
	 public native int GetConnectionLocalPort(int index);
	 public native int GetConnectionRemotePort(int index);
	 public native String GetConnectionStatus(int index);
	 public native String GetConnectionProtocol(int index);
	 public native int GetConnectionUID(int index);
	 public native int GetRooted();
	 public native int freeAll();
}
