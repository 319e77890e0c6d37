/*
 * Scans the installed apps for a cloud security check and moves on to the software manager when
 * the scan ends. scanInstalledApps first pairs each listable app with its stored cloud record to
 * set status, level, signature and a dangerous flag. It then builds one CloudAppInfo per app, with
 * label, paths, version and certificate bytes, and hands the list to a CloudScanner in cloud mode.
 * This activity is the scanner's listener, and only onScanEnd acts: it opens
 * SoftwareManagerMainActivity and finishes. The progressDialog created in onCreate is shared with
 * onScanEnd, so onCreate must run before any scan ends.
 */
package com.jallaren.antivirus.packagemanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.appdata.AppItem;
import com.jallaren.antivirus.cloud.api.model.CloudSignature;
import com.jallaren.antivirus.cloud.model.CloudAppInfo;
import com.jallaren.antivirus.cloud.model.CloudFileUtil;
import com.jallaren.antivirus.cloud.model.CloudRecordStore;
import com.jallaren.antivirus.core.AppContext;
import com.jallaren.antivirus.apputil.AppUtil;
import com.jallaren.antivirus.core.RomSettingKeys;
import com.jallaren.antivirus.scan.CloudScanner;
import com.jallaren.antivirus.scan.CloudScanner.ScanListener;
import com.jallaren.antivirus.softwaremanager.SoftwareManagerMainActivity;

import java.util.ArrayList;
import java.util.List;

public class PackageROMFirstActivity extends Activity implements ScanListener {
  ProgressDialog progressDialog;

  /**
   * Reads the flag from the ROM preferences held by the AppContext singleton; no default is passed
   * here.
   */
  public static boolean isFirstUseRomManager(Context context) {
    AppContext appContext = AppContext.getInstance(context);
    return appContext.romPrefs.getBoolean(RomSettingKeys.firstUseRomManager);
  }

  /**
   * 扫描所有已安装的应用程序
   */
  final void scanInstalledApps() {
    ArrayList<AppItem> appItems = new ArrayList<AppItem>();
    List<CloudAppInfo> mRecordInfo = CloudRecordStore.loadRecords(getApplicationContext());
    // With no stored records the method returns before any scanner is created, so no listener
    // callback fires and this activity stays open.
    if (mRecordInfo == null) {
      return;
    }

    List<ApplicationInfo> appList = getPackageManager().getInstalledApplications(0);
    for (ApplicationInfo app : appList) {
      AppItem appItem = null;
      // Apps rejected by AppUtil.isListable get no AppItem and are skipped, so they appear in
      // neither list.
      if (AppUtil.isListable(app)) {
        appItem = new AppItem(app);
      }
      if (appItem == null) {
        continue;
      }

      try {
        CloudAppInfo cloudAppInfo = null;
        // Linear search that matches a record's file name against the package name; the first
        // match wins, so the cost is apps times records.
        for (CloudAppInfo item : mRecordInfo) {
          if (item.getFileName().equals(appItem.getPackageName())) {
            cloudAppInfo = item;
            break;
          }
        }
        // Defaults of status "40" and level "0" are set before the record is applied, so an app
        // with no record still carries values.
        appItem.setCloudStatus("40");
        appItem.setCloudLevel("0");
        if (cloudAppInfo != null) {
          appItem.inCloud = true;
          CloudSignature sig = new CloudSignature();
          sig.setMd5(cloudAppInfo.getMd5());
          sig.setVersionCode(cloudAppInfo.getVersionCode());
          sig.setStatus(cloudAppInfo.getStatus());
          sig.setSha1(cloudAppInfo.getSha1());
          appItem.setSignature(sig);
          String status = cloudAppInfo.getStatus();
          appItem.setCloudLevel(cloudAppInfo.getCloudLevel());
          appItem.setCloudStatus(status);
          appItem.setCloudDesc(cloudAppInfo.getCloudDesc());
          String md5 = cloudAppInfo.getMd5();
          String sha1 = cloudAppInfo.getSha1();
          String versionCode = cloudAppInfo.getVersionCode();
          // Only status "10" marks the item dangerous; every other status leaves the flag
          // unchanged.
          if ("10".equals(status)) {
            appItem.dangerous = true;
          }
        }
      } catch (Exception e) {
        // A failure only prints the trace; the item is still added below with whatever fields were
        // set before the exception.
        e.printStackTrace();
      }
      appItems.add(appItem);
    }

    // 扫描数据
    ArrayList<CloudAppInfo> porewrite = new ArrayList<CloudAppInfo>();
    // Ids come from this counter in list order, "0", "1" and so on; it advances even when a later
    // step of that item throws.
    int i = 0;
    for (AppItem item : appItems) {
      CloudAppInfo ca = new CloudAppInfo();
      try {
        ca.setId((i++) + "");
        ca.setName(item.getApplicationInfo().loadLabel(getPackageManager()).toString());
        ca.setPackageName(item.getPackageName());
        // If the package can no longer be found, the catch below leaves this entry partly filled,
        // and setValid(true) is skipped, yet the entry is still added.
        PackageInfo packageInfo = getPackageManager().getPackageInfo(item.getPackageName(),
            PackageManager.GET_INSTRUMENTATION);
        ca.setSourceDir(packageInfo.applicationInfo.sourceDir);
        ca.setFileName(CloudFileUtil.toFileName(ca.getSourceDir()));
        ca.setVersionCode(Integer.toString(packageInfo.versionCode));
        ca.setVersionName(packageInfo.versionName);
        // Certificate bytes are cached in the files directory under the name derived from the
        // source dir; a cache hit reads that file again to set the bytes.
        byte[] bs = CloudFileUtil.readBytes(getFilesDir().getAbsolutePath() + "/" + ca.getFileName());
        if ((bs != null) && (bs.length > 0)) {
          ca.setCertBytes(CloudFileUtil.readBytes(getFilesDir().getAbsolutePath() + "/" + ca.getFileName()));
        } else {
          // On a cache miss the ".RSA" entry is extracted from the APK to getCertPath and then
          // written to the cache, so later scans of the same file reuse it.
          bs = CloudFileUtil.extractCertBytes(ca.getSourceDir(), ".RSA", getCertPath());
          if ((bs != null) && (bs.length > 0)) {
            ca.setCertBytes(bs);
            CloudFileUtil.writeBytes(getFilesDir().getAbsolutePath() + "/" + ca.getFileName(), bs);
          }
        }
        ca.setValid(true);
      } catch (Exception e) {
        e.printStackTrace();
      }
      porewrite.add(ca);
    }
    // A new scanner is built on each call with this activity as listener, and the static
    // romScanStarted flag is set before scanning.
    CloudScanner mCloudScanner = new CloudScanner(getApplicationContext());
    mCloudScanner.setListener(this);
    ApkInfoActivity.romScanStarted = true;
    try {
      mCloudScanner.setCloudMode(true);
      mCloudScanner.scanApps(porewrite);
    } catch (Exception e) {
      // A failure to start the scan is reported through onScanErr with code 2.
      onScanErr(2);
      e.printStackTrace();
    }
  }

  /**
   * Fixed target path under the files directory, handed to certificate extraction for each app, so
   * each extraction uses the same path.
   */
  public String getCertPath() {
    return getFilesDir() + "/xml/META-INF/CERT.RSA";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.rom_first_scan);

    TextView title = (TextView) findViewById(R.id.text_title);
    title.setText(R.string.roottext_scan);
    // The spinner can be cancelled by the user; CancelListener receives this activity to react to
    // it.
    progressDialog = new ProgressDialog(this);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.setCancelable(true);
    progressDialog.setMessage(getString(R.string.scanState));
    progressDialog.setOnCancelListener(new CancelListener(this));
    // The retry button's handler is given this activity so it can act on it.
    Button retry = (Button) findViewById(R.id.btn_anim);
    RetryClickListener retryClickListener = new RetryClickListener(this);
    retry.setOnClickListener(retryClickListener);

  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public void onScanBegin() {
  }

  /**
   * Opens the software manager with softwareActivityType 1, closes the dialog and finishes, so
   * Back does not return to this screen.
   */
  @Override
  public void onScanEnd() {
    Intent intent = new Intent(getApplicationContext(), SoftwareManagerMainActivity.class);
    intent.putExtra("softwareActivityType", 1);
    startActivity(intent);
    progressDialog.dismiss();
    finish();
  }

  @Override
  public void onScanCloud() {

  }

  @Override
  public void onScanCloudDone(int result) {

  }

  @Override
  public void onScanErr(int error) {

  }

  @Override
  public void onScanFiles() {

  }

  @Override
  public void onScanItem(int type, String name, String path, boolean found, boolean cloud) {

  }

  @Override
  public void onScanPackage() {

  }
}
