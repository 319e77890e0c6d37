/*
 * Shows whether web blocking is switched on as one row of the security report. runScan reads the
 * IsRunWebBlock setting from ConfigPrefs into enabled, and computeResultLevel maps that flag to
 * SECURITY or OPTIMIZATION. The bind methods then choose the title text and color from the stored
 * result level. The adapter calls bindProgressView while the item is checking, bindClearedView
 * once it is OPTIMIZED, and bindView otherwise. runScan has to run before computeResultLevel for
 * the level to match the current setting.
 */
package com.jallaren.antivirus.securityreport;

import android.view.View;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.util.ConfigPrefs;
import com.jallaren.antivirus.util.NQSPFManager;
import com.melrelix.antivirus20.R;

public class MaliciousUrlReport extends SecurityReportItem {

    /**
     * Holds the value read by the last runScan. It stays false until then, so computing a level
     * before any scan gives OPTIMIZATION.
     */
    private boolean enabled = false;

    public MaliciousUrlReport(BaseActivity activity, SecurityReportItem parent, ReportCallback c) {
        super(activity, parent, c);
    }

    @Override
    public int getScoreDeduction() {
        return 10;
    }
    
    @Override
    public void runScan() {
        enabled = ConfigPrefs.getBoolean(context,
                NQSPFManager.EnumIMConfig.IsRunWebBlock, true);
    }

    @Override
    public void clean() {
    }

    @Override
    public SecurityReportIntface.Report_result_level computeResultLevel() {
        
        if (enabled) {
            // A disabled switch counts as OPTIMIZATION, not DANGER, so this row pairs the lighter
            // level with a deduction of 10.
            return SecurityReportIntface.Report_result_level.SECURITY;
        } else {
            return SecurityReportIntface.Report_result_level.OPTIMIZATION;
        }
    }


    @Override
    public View bindView(View convertView) {
        
        View v = super.bindView(convertView);
        ViewHolder holder  = (ViewHolder) v.getTag();
        if (getResultLevel().equals(SecurityReportIntface.Report_result_level.SECURITY)) {
            holder.title.setText(R.string.check_malicious_url_open_text);
        } else {
            // Only the non-SECURITY branch changes the title color. bindClearedView sets a color
            // explicitly because a recycled convertView can still carry this one.
            holder.title.setTextColor( context.getResources().getColor(R.color.nq_ba231d));
            holder.title.setText(R.string.check_malicious_url_close_text);
        }

        return v;
    }
    
    @Override
    public int getItemId() {
        // Fixed id for this report. The adapter's getItemId ignores it and returns the row
        // position instead.
        return 1;
    }

    @Override
    public View bindProgressView(View convertView) {
        
        return super.bindProgressView(convertView);
    }

    @Override
    public int getProgressMax() {
        
        return 10;
    }

    @Override
    public String getReadyText() {
        
        return context.getString(R.string.check_security_switch_alert);
    }

    @Override
    public String getSolvingText() {
        
        return context.getString(R.string.check_soling_every_switch_alert);
    }

    @Override
    public View bindClearedView(View convertView) {
        View v  = super.bindClearedView(convertView);
        ViewHolder holder  = (ViewHolder) v.getTag();
        // The row is shown as fixed, so the open text is used whatever enabled holds.
        holder.title.setTextColor( context.getResources().getColor( R.color.nq_ff000000 ) );
        holder.title.setText(R.string.check_malicious_url_open_text);

        return v;
    }
}
