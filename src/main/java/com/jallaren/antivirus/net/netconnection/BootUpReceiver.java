/*
 * When its broadcast arrives and automatic CPU setup is enabled, it builds shell commands from
 * stored preferences and runs them through a root shell. The commands write the saved governor and
 * the min/max frequency range to cpu0's cpufreq files.
 */
package com.jallaren.antivirus.net.netconnection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.common.ConfigManager;
import com.jallaren.antivirus.common.PreferenceKey;
import com.jallaren.antivirus.util.PreferenceStore;

public class BootUpReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		PreferenceStore prefs = ConfigManager.get(context).prefs;
		if(prefs.get(PreferenceKey.auto_start_protect, false))
		    if(prefs.get(PreferenceKey.OnStatusBar_Preference, false))
	        {
	        }
	        	
		
		if(prefs.get(PreferenceKey.AutoSetCPU_Preference, false))
		{
		    	String command = "";
			    String CPUGovfreq = prefs.get(PreferenceKey.SetCPUGov_Preference, "");
			    if (!CPUGovfreq.equals(""))
			    	command += "echo "+CPUGovfreq+" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n";
			    // The default ";" never splits into two parts, so the range lines are added only
			    // for a stored value such as "300000;1000000", which writes 300000 as min and
			    // 1000000 as max.
			    String CPUrange[] = prefs.get(PreferenceKey.SetCPURange_Preference, ";").split(";");
			    if (CPUrange.length == 2)
			    	command += "echo "+CPUrange[0]+" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq\n"
			    			  +"echo "+CPUrange[1]+" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq\n";
			    
			    // Even an empty command starts the root shell, which then only receives exit.
			    JNIInterface.execCommand(command);
		}
	}

}
