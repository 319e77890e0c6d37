/*
 * Installs this singleton as the process's default uncaught-exception handler and, on a crash,
 * writes a report file and opens ErrorReportActivity with its path. init must run first, since it
 * stores the Context used for reporting and the handler that was installed before. On a crash,
 * collectDeviceInfo fills the shared deviceInfo Properties with the app version and the static
 * fields of Build and Build.VERSION. saveCrashReport then adds the stack trace and writes every
 * entry as a key:value line. If no file can be written, the crash goes to the earlier handler when
 * there is one; otherwise the process pauses one second and kills itself.
 */
package com.jallaren.antivirus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.jallaren.antivirus.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Properties;
import java.util.Set;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;

    /** 系统默认的UncaughtException处理类 */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /** 程序的Context对象 */
    private Context context;

    private CrashHandler() {
    }

    /** 保证只有一个CrashHandler实例 */
    public static CrashHandler getInstance() {
        // Created lazily on the first call; later calls return the same object, so deviceInfo
        // entries carry over from one crash to the next.
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * 错误信息
     */
    private Properties deviceInfo = new Properties();

    /**
     * 初始化
     * 
     * @param context
     */
    public void init(Context context) {
        // The earlier default handler is kept so that a crash whose report cannot be saved can
        // still be passed on to it.
        this.context = context;
        // 获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtils.logVerbose("CrashHandler", "catch uncaughtException:"+ex);
        ex.printStackTrace();
        // handleException returns false only when the report file could not be written; the
        // earlier handler then takes the crash, and if there is none the else branch kills the
        // process anyway.
        if (!handleException(ex) && defaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            LogUtils.logVerbose("CrashHandler", "user didn't handle exception");
            defaultHandler.uncaughtException(thread, ex);
        } else {
            LogUtils.logVerbose("CrashHandler", "uncaughtException kill process");
            try {
                // The one-second pause comes after ErrorReportActivity was started and before the
                // process ends; killProcess ends this process by its pid, and System.exit(0)
                // follows it.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                LogUtils.logInfo("CrashHandler", "Error : " + e);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * 自定义错误处理,收集错误信息并启动错误报告界面.
     * 
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        // A null throwable counts as handled, so no report is written and the caller goes straight
        // to killing the process.
        if (ex == null) {
            return true;
        }
        // 收集设备参数信息
        collectDeviceInfo(context);
        // 保存日志文件
        String logFilePath = saveCrashReport(ex);
        if (null != logFilePath) {
            startErrorReportActivity(logFilePath);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 保存错误信息到文件中
     * 
     * @param ex
     * @return 返回文件路径,失败时返回null
     */
    private String saveCrashReport(Throwable ex) {
        // 保存错误信息
        StringWriter info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        ex.printStackTrace(printWriter);
        // After the full trace, each cause down the chain is printed again on its own, from the
        // direct cause to the deepest.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        String result = info.toString();
        printWriter.close();
        // Stored under one fixed key, so each crash replaces the previous trace in the shared map.
        deviceInfo.put("STACK_TRACE", result);
        LogUtils.logVerbose("CrashHandler", "write trace file:" + deviceInfo);

        try {
            // The report always goes to jallaren/errorReport.txt under external storage. Any older
            // report is deleted, so the file holds only the latest crash. Any I/O failure returns
            // null.
            String path = Environment.getExternalStorageDirectory().getPath();
            File rootDir = new File(path + "/jallaren");
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
            File errorFile = new File(path + "/jallaren/errorReport.txt");

            if (errorFile.exists()) {
                errorFile.delete();
            }
            
            // createNewFile returns false if the file still exists, for example when the delete
            // above failed; nothing is written then and null is returned.
            if (errorFile.createNewFile()) {

                FileOutputStream trace = new FileOutputStream(errorFile);
                Set<Object> keys = deviceInfo.keySet();

                // Properties is a hash table, so the lines come out in no fixed order; the cast
                // works because every key put into deviceInfo is a String, and the multi-line
                // STACK_TRACE value spans several lines of the file.
                for (Object key : keys) {
                    trace.write((key + ":").getBytes());
                    trace.write(deviceInfo.getProperty((String) key).getBytes());
                    trace.write("\n".getBytes());
                }
                trace.flush();
                trace.close();

                return errorFile.getAbsolutePath();
            }
        } catch (Exception e) {
            LogUtils.logInfo("CrashHandler", "an error occured while writing report file..." + e);
        }
        return null;

    }

    /**
     * 启动错误提交界面
     * 
     * @param filePath
     */
    private void startErrorReportActivity(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                Intent intent = new Intent();
                intent.setClass(context, ErrorReportActivity.class);
                intent.putExtra("file_name", filePath);
                // FLAG_ACTIVITY_NEW_TASK is needed because the stored Context may not be an
                // Activity; the report path travels in the file_name extra.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }

    }

    /**
     * 收集设备参数信息
     * 
     * @param ctx
     */
    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing versionName is written as "not set"; versionCode becomes its decimal
                // string.
                String versionName = pi.versionName == null ? "not set" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logInfo("CrashHandler", "Error while collect package info" + e);
        }
        // 使用反射来收集设备信息.在Build类中包含各种设备信息,
        // 例如: 系统版本号,设备生产商 等帮助调试程序的有用信息
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // get(null) reads a static field; a field that cannot be read is logged and left
                // out rather than ending the collection.
                deviceInfo.put(field.getName(), "" + field.get(null));
            } catch (Exception e) {
                LogUtils.logInfo("CrashHandler", "Error while collect crash info" + e);
            }
        }
        // These go into the same map as the Build fields, so a VERSION field with the same name as
        // a Build field replaces its value.
        Field[] fields2 = Build.VERSION.class.getDeclaredFields();
        for (Field field : fields2) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), "" + field.get(null));
            } catch (Exception e) {
                LogUtils.logInfo("CrashHandler", "Error while collect crash info" + e);
            }
        }
    }

}
