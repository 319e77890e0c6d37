/*
 * Stores the app's persistent settings in one private SharedPreferences file named "imconfig",
 * exposing a typed getter and setter for each key. Each setter puts one value through a shared
 * editor and commits it at once, and each getter reads the key back, returning a fixed default
 * when the key has never been written. Keys include feature switches, user account fields, update
 * bookkeeping, scan times and payment fields. Wrappers come from getPreferences or the
 * constructor; change listeners can be attached to the underlying preferences object.
 */
package com.jallaren.antivirus;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences
{
    /**
     * Within one process, Android returns the same SharedPreferences object for the same file
     * name, so every wrapper built from any Context reads and writes one shared set of values.
     */
    private SharedPreferences mPref;
    /**
     * Created once and reused by every setter; each commit writes every change pending in this
     * editor, so a put is saved by whichever commit follows it.
     */
    private SharedPreferences.Editor mEditor;
    
    /**
     * MODE_PRIVATE keeps the file readable only by this app; if the file does not exist yet, every
     * getter returns its default until the first commit creates it.
     */
    public Preferences(Context context) {
        mPref = context.getSharedPreferences("imconfig", Context.MODE_PRIVATE); 
        mEditor = mPref.edit();
    }
    
    /**
     * Returns a new wrapper on every call, but because the underlying preferences object is
     * shared, a value set through one wrapper is visible at once through any other.
     */
    public static Preferences getPreferences(Context context) {
        return new Preferences(context);
    }
    
    /**
     * The listener fires once for each key changed by a commit on this file, whichever wrapper
     * made the change.
     */
    public void registerChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mPref.registerOnSharedPreferenceChangeListener(listener);
    }
    
    public void unRegisterChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mPref.unregisterOnSharedPreferenceChangeListener(listener);
    }
    
    /**
     * Every setter follows this put-then-commit pattern: commit blocks the calling thread until
     * the value is written to disk, and its boolean result is not checked.
     */
    public void setIsFirstRun(boolean flag) {
        mEditor.putBoolean("IsFirstRun", flag);
        mEditor.commit();
    }
    
    /**
     * The default is true, so a fresh install reads as a first run until setIsFirstRun(false) is
     * committed.
     */
    public boolean getIsFirstRun() {
        return mPref.getBoolean("IsFirstRun", true);
    }
    
    public void setShowFirstPage(boolean flag) {
        mEditor.putBoolean("ShowFirstPage", flag);
        mEditor.commit();
    }
    
    public boolean getShowFirstPage() {
        return mPref.getBoolean("ShowFirstPage", true);
    }
    
    public void setSpamSmsDeskRemind(boolean flag) {
        mEditor.putBoolean("SpamSmsDeskRemind", flag);
        mEditor.commit();
    }
    
    /**
     * Defaults to false, so desk reminders for spam SMS stay off until set.
     */
    public boolean getSpamSmsDeskRemind() {
        return mPref.getBoolean("SpamSmsDeskRemind", false);
    }
    
    public void setSpamSmsVibrate(boolean flag) {
        mEditor.putBoolean("SpamSmsVibrate", flag);
        mEditor.commit();
    }
    
    public boolean getSpamSmsVibrate() {
        return mPref.getBoolean("SpamSmsVibrate", false);
    }
    
    public void setAutoRun(boolean autoRun) {
        mEditor.putBoolean("IsAutoRun", autoRun);
        mEditor.commit();
    }
    
    /**
     * Auto-run, the monitor, web blocking, region display and the call notices all default to
     * true, so they read as enabled until explicitly turned off.
     */
    public boolean getIsAutoRun() {
        return mPref.getBoolean("IsAutoRun", true);
    }
    
    public void setRunMonitor(boolean running) {
        mEditor.putBoolean("IsRunMonitor", running);
        mEditor.commit();
    }
    
    public boolean getIsRunMonitor() {
        return mPref.getBoolean("IsRunMonitor", true);
    }
    
    public void setRunWebBlock(boolean running) {
        mEditor.putBoolean("IsRunWebBlock", running);
        mEditor.commit();
    }
    
    public boolean getIsRunWebBlock() {
        return mPref.getBoolean("IsRunWebBlock", true);
    }
    
    public void setShowRegion(boolean show) {
        mEditor.putBoolean("ShowRegion", show);
        mEditor.commit();
    }
    
    public boolean getIsShowRegion() {
        return mPref.getBoolean("ShowRegion", true);
    }
    
    public void setCheatCallNotify(boolean notify) {
        mEditor.putBoolean("CheatCallNotify", notify);
        mEditor.commit();
    }
    
    public boolean getIsCheatCallNotify() {
        return mPref.getBoolean("CheatCallNotify", true);
    }
    
    public void setHangupCallNotify(boolean notify) {
        mEditor.putBoolean("HangupCallNotify", notify);
        mEditor.commit();
    }
    
    public boolean getIsHangupCallNotify() {
        return mPref.getBoolean("HangupCallNotify", true);
    }
    
    /**
     * Any int is stored as given; no range is checked here, so callers must pass only the modes
     * they understand.
     */
    public void setSmsFilterMode(int mode) {
        mEditor.putInt("SmsFilterMode", mode);
        mEditor.commit();
    }
    
    /**
     * Returns 0 when no mode has been stored.
     */
    public int getSmsFilterMode() {
        return mPref.getInt("SmsFilterMode", 0);
    }
    
    public void setFilterStrangeSms(boolean filter) {
        mEditor.putBoolean("FilterStrangeSms", filter);
        mEditor.commit();
    }
    
    public boolean getIsFilterStrangeSms() {
        return mPref.getBoolean("FilterStrangeSms", false);
    }
    
    public void setCheatSmsNotify(boolean notify) {
        mEditor.putBoolean("IsCheatSmsNotify", notify);
        mEditor.commit();
    }
    
    public boolean getCheatSmsNotify() {
        return mPref.getBoolean("IsCheatSmsNotify", true);
    }
    
    public void setReportSpamSms(boolean report) {
        mEditor.putBoolean("IsReportSpamSms", report);
        mEditor.commit();
    }
    
    public boolean getReportSpamSms() {
        return mPref.getBoolean("IsReportSpamSms", true);
    }
    
    public void setPrivateSpaceUsable(boolean usable) {
        mEditor.putBoolean("IsPrivateSpaceUsable", usable);
        mEditor.commit();
    }
    
    public boolean getPrivateSpaceUsable() {
        return mPref.getBoolean("IsPrivateSpaceUsable", false);
    }
    
    public void setSmsFilterUsable(boolean usable) {
        mEditor.putBoolean("IsSmsFilterUsable", usable);
        mEditor.commit();
    }
    
    public boolean getSmsFilterUsable() {
        return mPref.getBoolean("IsSmsFilterUsable", true);
    }
    
    /**
     * A null uid is accepted by putString, and Android treats a null value as removing the key.
     */
    public void setUID(String uid) {
        mEditor.putString("uid", uid);
        mEditor.commit();
    }
    
    /**
     * The default is the four-letter string "null", not a null reference, so an unset UID passes a
     * null check; compare with "null".equals(...) to detect it.
     */
    public String getUID() {
        return mPref.getString("uid", "null");
    }
    
    public void setExpired(String expired) {
        mEditor.putString("expired", expired);
        mEditor.commit();
    }
    
    public String getExpired() {
        return mPref.getString("expired", "");
    }
    
    public void setUserLevel(int level) {
        mEditor.putInt("user_level", level);
        mEditor.commit();
    }
    
    public int getUserLevel() {
        return mPref.getInt("user_level", 0);
    }
    
    public void setUserLevelName(String levelName) {
        mEditor.putString("user_level_name", levelName);
        mEditor.commit();
    }
    
    public String getUserLevelName() {
        // The default label is returned until a level name is stored, so it can be shown directly
        // without a null check.
        return mPref.getString("user_level_name", "Unregistered user");
    }
    
    public void setUserStatus(int status) {
        mEditor.putInt("user_status", status);
        mEditor.commit();
    }
    
    public int getUserStatus() {
        return mPref.getInt("user_status", 0);
    }
    
    public void setIMSI(String imsi) {
        mEditor.putString("imsi", imsi);
        mEditor.commit();
    }
    
    /**
     * As with getUID, absence shows up as the string "null" rather than a null reference.
     */
    public String getIMSI() {
        return mPref.getString("imsi", "null");
    }
    
    public void setSpamSmsFilterSwitch(boolean on) {
        mEditor.putBoolean("spam_sms_filter_open", on);
        mEditor.commit();
    }
    
    public boolean getSpamSmsFilterSwitch() {
        return mPref.getBoolean("spam_sms_filter_open", false);
    }
    
    public void setPrivateSmsFilterSwitch(boolean on) {
        mEditor.putBoolean("private_sms_filter_open", on);
        mEditor.commit();
    }
    
    public boolean getPrivateSmsFilterSwitch() {
        return mPref.getBoolean("private_sms_filter_open", true);
    }
    
    public void setPrivateCallAcceptMode(int mode) {
        mEditor.putInt("private_incomingcall_mode", mode);
        mEditor.commit();
    }
    
    /**
     * Returns 0 when no incoming-call mode has been stored.
     */
    public int getPrivateCallAcceptMode() {
        return mPref.getInt("private_incomingcall_mode", 0);
    }
    
    public void setReplySms(String sms) {
        mEditor.putString("reply_sms", sms);
        mEditor.commit();
    }
    
    public String getReplySms() {
        return mPref.getString("reply_sms", "");
    }
    
    /**
     * Stored with putLong, so it must be read with getLong; reading a key with a getter of a
     * different type throws ClassCastException.
     */
    public void setReplySmsRowId(long rowId) {
        mEditor.putLong("reply_sms_rowid", rowId);
        mEditor.commit();
    }
    
    public long getReplySmsRowId() {
        return mPref.getLong("reply_sms_rowid", 0L);
    }
    
    public void setPrivateSmsRemind(boolean on) {
        mEditor.putBoolean("private_sms_remind", on);
        mEditor.commit();
    }
    
    public boolean getPriavteSmsRemind() {
        return mPref.getBoolean("private_sms_remind", true);
    }
    
    public void setPrivatePwd(String pwd) {
        mEditor.putString("private_password", pwd);
        mEditor.commit();
    }
    
    public String getPrivatePwd() {
        return mPref.getString("private_password", "123456");
    }
    
    public void setSpamSmsRemindTime(int num) {
        // The number is stored as given, with no range check.
        mEditor.putInt("spam_sms_remind_time", num);
        mEditor.commit();
    }
    
    public int getSpamSmsRemindTime() {
        return mPref.getInt("spam_sms_remind_time", 17);
    }
    
    public void setApn(long apn) {
        mEditor.putLong("", apn);
        mEditor.commit();
    }
    
    public long getApn() {
        return mPref.getLong("", 0L);
    }
    
    public void setSceneModeId(long id) {
        mEditor.putLong("scene_mode_id", id);
        mEditor.commit();
    }
    
    public long getSceneModeId() {
        // Defaults to scene mode id 1, not 0, when none has been saved.
        return mPref.getLong("scene_mode_id", 1);
    }
    
    public void setSceneModeName(String name) {
        mEditor.putString("scene_mode_name", name);
        mEditor.commit();
    }
    
    public String getSceneModeName() {
        return mPref.getString("scene_mode_name", "");
    }
    
    public void setBlackWhiteListVersion(String version) {
        mEditor.putString("BlackWhiteListVersion", version);
        mEditor.commit();
    }
    
    public String getBlackWhiteListVersion() {
        return mPref.getString("BlackWhiteListVersion", "");
    }
    
    public void setTrashSmsVersion(String version) {
        mEditor.putString("TrashSmsVersion", version);
        mEditor.commit();
    }
    
    public String getTrashSmsVersion() {
        return mPref.getString("TrashSmsVersion", "");
    }
    
    public void setIMEI(String imei) {
        mEditor.putString("imei", imei);
        mEditor.commit();
    }
    
    public String getIMEI() {
        return mPref.getString("imei", "");
    }
    
    /**
     * The only shown write to this key stores true, so once set, getPwdModified keeps returning
     * true.
     */
    public void setPwdModified() {
        mEditor.putBoolean("PwdModified", true);
        mEditor.commit();
    }
    
    public boolean getPwdModified() {
        // Returns false until setPwdModified has been called at least once.
        return mPref.getBoolean("PwdModified", false);
    }
    
    public void setSoftNeedUpdate(boolean flag) {
        mEditor.putBoolean("IsSoftNeedUpdate", flag);
        mEditor.commit();
    }
    
    public boolean getSoftNeedUpdate() {
        return mPref.getBoolean("IsSoftNeedUpdate", false);
    }

    public void setSoftCouldUpdate(boolean flag) {
        mEditor.putBoolean("IsSoftCouldUpdate", flag);
        mEditor.commit();
    }
    
    public boolean getSoftCouldUpdate() {
        return mPref.getBoolean("IsSoftCouldUpdate", false);
    }
    
    /**
     * The count is stored exactly as passed; a caller that increments it has to read it with
     * getUpdataAppRemindTimes, add one, and write the result back here.
     */
    public void setUpdataAppRemindTimes(int times) {
        mEditor.putInt("app_update_remind_times", times);
        mEditor.commit();
    }
    
    public int getUpdataAppRemindTimes() {
        return mPref.getInt("app_update_remind_times", 0);
    }
    
    public void setSoftVersion(int version) {
        mEditor.putInt("soft_version", version);
        mEditor.commit();
    }
    
    public int getSoftVersion() {
        // Defaults to 1 when no version has been stored; the value is an int, so versions compare
        // numerically.
        return mPref.getInt("soft_version", 1);
    }
    
    public void setUpdateAppFileName(String fileName) {
        mEditor.putString("update_app_filename", fileName);
        mEditor.commit();
    }
    
    public String getUpdateAppFileName() {
        return mPref.getString("update_app_filename", "");
    }
    
    /**
     * Update times are kept as strings in whatever format callers write, and the empty-string
     * default marks a time that has never been set.
     */
    public void setNextDBUpdateTime(String time) {
        mEditor.putString("next_db_update_time", time);
        mEditor.commit();
    }
    
    public String getNextDBUpdateTime() {
        return mPref.getString("next_db_update_time", "");
    }
    
    public void setNextAppUpdateTime(String time) {
        mEditor.putString("next_app_update_time", time);
        mEditor.commit();
    }
    
    public String getNextAppUpdateTime() {
        return mPref.getString("next_app_update_time", "");
    }
    
    public void setSC(String sc) {
        mEditor.putString("", sc);
        mEditor.commit();
    }
    
    public String getSC() {
        return "";
    }
    
    public void setPromptSubscribeMsg(String msg) {
        mEditor.putString("PromptSubscribe", msg);
        mEditor.commit();
    }
    
    public String getPromptSubscribeMsg() {
        return mPref.getString("PromptSubscribe", "");
    }
    
    public void setVirusDBVersion(String version) {
        mEditor.putString("", version);
        mEditor.commit();
    }
    
    public String getVirusDBVersion() {
        return mPref.getString("", "");
    }
    
    public void setNewVirusDBVersion(String version) {
        mEditor.putString("newVirusDBVer", version);
        mEditor.commit();
    }
    
    public String getNewVirusDBVersion() {
        return mPref.getString("newVirusDBVer", "");
    }
    
    public void setNewVirusDBPath(String path) {
        mEditor.putString("newVirusDBPath", path);
        mEditor.commit();
    }
    
    public String getNewVirusDBPath() {
        return mPref.getString("newVirusDBPath", "");
    }
    
    public void setLastScanTime(String time) {
        // Scan times share the string convention of the update times: whatever format callers
        // write, with "" until first set.
        mEditor.putString("lastScan", time);
        mEditor.commit();
    }
    
    public String getLastScanTime() {
        return mPref.getString("lastScan", "");
    }
    
    public void setLastCloudScanTime(String time) {
        mEditor.putString("lastCloudScan", time);
        mEditor.commit();
    }
    
    public String getLastCloudScanTime() {
        return mPref.getString("lastCloudScan", "");
    }

    /**
     * Returns a fixed non-empty default id when none is stored, so an empty result means an empty
     * id was written explicitly.
     */
    public String getChanelIdStore() {
        return mPref.getString("chanelid", "1979");
    }

    public void setChanelIdStore(String id) {
        mEditor.putString("chanelid", id);
        mEditor.commit();
    }
    
    /**
     * The Boolean parameter is unboxed by putBoolean, so passing null throws NullPointerException
     * before anything is written.
     */
    public void setCheckStatus(Boolean needToCheck){
        mEditor.putBoolean("needToReCheck", needToCheck);
        mEditor.commit();
    }
    
    /**
     * The primitive result of getBoolean is boxed, so this never returns null; the default is
     * false.
     */
    public Boolean getCheckStatus()
    {
        return mPref.getBoolean("needToReCheck", false);
    }

    public void setOrderNumber(String orderNumber){
        mEditor.putString("orderNumber", orderNumber);
        mEditor.commit();
    }
    
    public String getOrderNumber()
    {
        // Unlike most getters here, the default is a null reference, so callers must null-check
        // before using the order number.
        return mPref.getString("orderNumber", null);
    }
    
    public void setTransactionID(String transactionID){
        mEditor.putString("transactionID", transactionID);
        mEditor.commit();
    }
    
    public String getTransactionID()
    {
        // Also defaults to null when no transaction id has been stored.
        return mPref.getString("transactionID", null);
    }
    
    public void setBalance(String balance){
        mEditor.putString("balance", balance);
        mEditor.commit();
    }
    
    public String getBalance()
    {
        // The balance is kept as a string and defaults to "0", so a numeric parse of the default
        // gives zero.
        return mPref.getString("balance", "0");
    }
    
    public void setExpiredData(String time){
        // "ExpiredDate" is a separate key from the "expired" key used by setExpired, so writing
        // either one leaves the other unchanged.
        mEditor.putString("ExpiredDate", time);
        mEditor.commit();
    }
    
    public String getExpiredData()
    {
        return mPref.getString("ExpiredDate", "");
    }
    
    public void setInitDB(boolean flag){
        mEditor.putBoolean("initdb", flag);
        mEditor.commit();
    }
    
    public boolean isInitDB()
    {
        // Defaults to false, so a fresh install reads as not initialized until setInitDB(true) is
        // committed.
        return mPref.getBoolean("initdb", false);
    }
}
