/*
 * Reports system leaks counted by DordeRaManager as one row of the security report, and lets the
 * user fix them or open the scan result page. computeResultLevel reads the scanner's disabled and
 * enabled counts into leakCount and clearedCount, which the bind methods format into HTML titles.
 * clean calls disableLeak and refreshes clearedCount. updateList rechecks a row that is neither
 * SECURITY nor OPTIMIZED and moves it to OPTIMIZED once no leaks remain. That switches the adapter
 * to bindClearedView for this row.
 */
package com.jallaren.antivirus.securityreport;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.scan.ui.ScanResultActivity;
import com.melrelix.antivirus20.R;
import com.safedk.android.utils.Logger;
import app.dordera.DordeRaManager;

public class SystemLoopholeReport extends SecurityReportItem {

    /**
     * leakCount holds the scanner's disabled count and clearedCount its enabled count. Both are
     * refreshed in computeResultLevel.
     */
    private int leakCount = 0;
    private int clearedCount = 0;
    /**
     * Field initializers run after super(...) returns, so this uses the context the base
     * constructor left in place.
     */
    private DordeRaManager scanner = new DordeRaManager(context);


    public SystemLoopholeReport(BaseActivity activity, SecurityReportItem parent, ReportCallback c) {
        super(activity, parent, c);

    }

    @Override
    public int getScoreDeduction() {
        return 30;
    }
    
    @Override
    public void runScan() {}

    @Override
    public void clean() {
        // clearedCount is read again right after disableLeak so the cleared row can show the new
        // enabled count.
        scanner.disableLeak(null);
        clearedCount = scanner.getEnabledCount();
    }

    @Override
    public SecurityReportIntface.Report_result_level computeResultLevel() {

        leakCount = scanner.getDisabledCount();
        clearedCount = scanner.getEnabledCount();
        // Any leak makes the row DANGER. Zero leaks give SECURITY whatever clearedCount holds.
        if (leakCount > 0) {
            return SecurityReportIntface.Report_result_level.DANGER;
        } else {
            return SecurityReportIntface.Report_result_level.SECURITY;
        }
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public View bindView(View convertView) {
        View v = super.bindView(convertView);
        ViewHolder holder = (ViewHolder) v.getTag();

        if (getResultLevel().equals(SecurityReportIntface.Report_result_level.DANGER)) {
            String text = "";
            // With nothing cleared, only the leak count is formatted. Otherwise the total and the
            // cleared part are: leakCount 3 and clearedCount 2 format as 5 and 2.
            if (clearedCount == 0) {
                text = context.getResources().getString(
                        R.string.check_system_loopole_danger_text, leakCount);

            } else {
                text = context.getResources().getString(
                        R.string.check_system_loopole_danger_text1, leakCount + clearedCount,
                        clearedCount);
            }
            if (manager.getStatus().equals(SecurityReportManager.Seucrity_report_stauts.UPDATE_AVDB)) {
                // String.replace is case-sensitive, so only this exact spelling of the color in
                // the formatted HTML is swapped while the status is UPDATE_AVDB.
                text = text.replace("#Ba231D", "#ededed");
            }
            holder.title.setText(Html.fromHtml(text));
            // The arrow marks the row as openable, matching openResultPage, which acts on any
            // level other than SECURITY.
            holder.arrow.setVisibility(View.VISIBLE);
        } else {
            holder.title.setText(context.getString(R.string.check_system_optimization_security_text));
        }

        return v;
    }
    
    @Override
    public int getItemId() {
        return 6;
    }

    @Override
    public View bindProgressView(View convertView) {
        View v = super.bindProgressView(convertView);
        ViewHolder holder = (ViewHolder) v.getTag();

        // Uses leakCount from the last computeResultLevel, so the progress row shows the count
        // found before the current pass.
        holder.title.setText(Html.fromHtml(context.getResources().getString(
                R.string.check_system_loopole_danger_text, leakCount)));
        return v;
    }

    @Override
    public int getProgressMax() {

        return 10;
    }

    @Override
    public String getReadyText() {

        return context.getString(R.string.check_system_loopole_alert);
    }

    @Override
    public String getSolvingText() {

        return context.getString(R.string.check_soling_system_loopho);
    }
    
    @Override
    public View bindClearedView(View convertView) {
        View v  = super.bindClearedView(convertView);
        ViewHolder holder  = (ViewHolder) v.getTag();
        holder.arrow.setVisibility(View.VISIBLE);
        // clearedCount here comes from the last clean or computeResultLevel, whichever ran later.
        holder.title.setText(context.getString(
                R.string.check_system_optimization_security_clear_text, clearedCount));
        return v;
    }
    
    @Override
    public void updateList() {
       if (!getResultLevel().equals(SecurityReportIntface.Report_result_level.SECURITY)
                    && !getResultLevel().equals(SecurityReportIntface.Report_result_level.OPTIMIZED)) {
            // runScan is empty here, and the recheck reads the scanner counts itself.
            runScan();
            // computeResultLevel refreshes both counts as a side effect. A result other than
            // SECURITY is discarded, so the row keeps its old level but shows the new counts.
            if (computeResultLevel().equals(SecurityReportIntface.Report_result_level.SECURITY)) {
               setResultLevel(SecurityReportIntface.Report_result_level.OPTIMIZED);
            }
        }
    };

    @Override
    public void openResultPage() {
        // OPTIMIZED also passes this test and opens the page. The extras mark the launch as source
        // 2 with leaks shown, and pass id 6 from getItemId.
        if (!getResultLevel().equals(
                SecurityReportIntface.Report_result_level.SECURITY)) {
            Intent i = new Intent();
            i.setClass(activity, ScanResultActivity.class);
            i.putExtra("from", 2);
            i.putExtra("isShowLeak",
                    true);
            i.putExtra("report_item_id", getItemId());
            safedkStartActivity(activity, i);
        }
        
       
    }
    
    public int getLeakCount() {
        return leakCount;
    }

    // Logs the call for SafeDK, then starts the activity if an intent was given.
    public static void safedkStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
