/*
 * Fills a ScanItem's metadata (installer, sign stamp, label, version, signature info) and its file
 * fingerprints (hfm, fsh, sksh and the newer forms) according to a mask of FILL_ flags. Every
 * public fill entry point goes through fillInfoImpl. It first extracts signature info and keeps
 * the PackageInfo that loaded, then loads package info once for the package, label and version
 * steps, and finally computes file hashes. Plain package info loads are cached on the item's meta
 * under a lock on that meta. The handler from setHandler is called for installed items whose
 * installer is filled, so it must be set first.
 */
package com.cyroza.engine.cloud;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.cyroza.engine.scan.core.ItemMeta;
import com.cyroza.engine.scan.core.ScanItem;
import com.cyroza.engine.scan.core.config.options.ScanFeatures;
import com.cyroza.engine.security.AVLA;
import com.cyroza.engine.security.JarFileReader;
import com.cyroza.engine.util.EngineLog;
import com.cyroza.engine.util.PackageUtil;
import com.cyroza.engine.util.StreamUtil;
import com.cyroza.engine.util.crypto.CertUtil;
import com.cyroza.engine.util.crypto.ChecksumUtil;
import com.cyroza.engine.util.crypto.StringHash;

import java.io.File;
import java.io.IOException;
import java.security.PublicKey;
import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 
 * 额外信息的填充和保存
 *
 */
public final class ExtraInfoUtil {

    /**
     * Called from fillInfoImpl each time installer and sign stamp are filled for an installed
     * item.
     */
    private static InfoHandler m_handler;

    /**
     * 设置扫描结果额外信息的回调接口。
     * 用于额外信息的填充和保存。
     * @param handler the handler to set
     */
    public static final void setHandler(InfoHandler handler) {
        ExtraInfoUtil.m_handler = handler;
    }
    
    //填充标签
    public static final int FILL_LABEL = 1 << 2;
    //填充file hash
    public static final int FILL_HASH = 1 << 3;
    //填充fsh
    public static final int FILL_FSH = 1 << 4;
    //填充sksh
    public static final int FILL_SKSH = 1 << 5;
    //填充版本信息
    public static final int FILL_VERSION = 1 << 6;
    //填充签名信息
    private static final int FILL_SIGNATURE = 1 << 7;
    //填充安装信息
    public static final int FILL_PACKAGEINFO = 1 << 8;

    /**
     * 获取额外信息，默认填充
     * @param item 扫描文件的扫描项
     * @param ctx 上下文
     * @param options 扫描配置
     * @return 成功true，否则false
     */
    public static final boolean fillInfoDefault(ScanItem item, Context ctx, ScanFeatures options) {
        if (item == null) {
            return false;
        }
        return fillInfoImpl(item, ctx, options, FILL_PACKAGEINFO | FILL_LABEL, true);
    }

    /**
     * 获取签名和版本信息
     * @param item 扫描文件的扫描项
     * @param ctx 上下文
     * @param options 扫描配置
     * @return 成功true，否则false
     */
    public static final boolean fillInfoWithContext(Context ctx, ScanItem item, ScanFeatures options) {
        if (item == null) {
            return false;
        }
        // Signature info is added only when options is non-null and isEnabled(1) holds. The
        // version then comes from the package info loaded for the signature.
        return fillInfoImpl(item, ctx, options, FILL_SIGNATURE | FILL_VERSION, true);
    }

    /**
     * 获取额外信息
     * @param item 扫描文件的扫描项
     * @param ctx 上下文
     * @param flag 希望填充的字段mask
     * @param options 扫描配置
     * @return 成功true，否则false
     */
    public static final boolean fillInfo(ScanItem item, Context ctx, int flag, ScanFeatures options, boolean verbose) {
        if (item == null) {
            return false;
        }
        // A zero flag returns false. Package-info filling alone never makes the result true; only
        // signature, label, version or hash work does.
        return fillInfoImpl(item, ctx, options, flag, verbose);
    }
    
    /**
     * @param item 扫描文件的扫描项
     * @param info 包信息
     */
    public static final void applyPackageInfo(ScanItem item, PackageInfo info) {
        // Replaces the path with the installed sourceDir and marks the item installed before
        // checking that directory for .hap files. info and its applicationInfo must be non-null.
        ItemMeta metaData = item.meta;
        if (metaData == null) return;
        metaData.setPackageInfo(info);
        metaData.path = info.applicationInfo.sourceDir;
        metaData.setPackageName(info.packageName);
        metaData.installed = true;
        metaData.hapPackage = hasHapSibling(item);
    }
    
    private static final boolean fillInfoImpl(ScanItem item, Context ctx, ScanFeatures options, int flag, boolean verbose) {
        // A zero mask does nothing at all, not even hashing.
        if (flag == 0) return false;
        //是否对包信息进行了操作
        boolean filled = false;
        AtomicReference<PackageInfo> packageRef = new AtomicReference<PackageInfo>();
        // extractSignature puts the package info it loaded with signature flags into packageRef,
        // so it is reused below instead of being loaded again.
        boolean result = extractSignature(item, ctx, flag, options, packageRef);
        if ((flag & (FILL_PACKAGEINFO | FILL_LABEL | FILL_VERSION)) != 0) {
            PackageInfo pmPackageInfo = packageRef.get();
            if (pmPackageInfo == null) {
                // Falls back to a plain load, which reads and fills the package info cached on
                // meta.
                pmPackageInfo = loadPackageInfo(ctx, item, 0);
            }
            PackageInfo packageInfo = pmPackageInfo;
            if (null != packageInfo) {
                if ((flag & FILL_PACKAGEINFO) != 0) {
                    ItemMeta metaData = item.meta;
                    // Installer data is filled only once: for installed items whose installer name
                    // is still empty.
                    if (metaData.installed && TextUtils.isEmpty(metaData.installerName)) {
                        String packageName = item.meta.resolvePackageName();
                        item.meta.installerName = PackageUtil.getInstallerName(ctx, packageName);
                        metaData.firstInstallTime = packageInfo.firstInstallTime;
                        StringBuilder builder = new StringBuilder();
                        builder.append(packageName).append(':');
                        if (packageInfo.applicationInfo != null) {
                            builder.append(packageInfo.applicationInfo.publicSourceDir);
                        }
                        // The stamp is the second colon-separated field of the gsi result for
                        // "package:publicSourceDir", then '|', then lastUpdateTime in hex. For
                        // example, gsi "x:AB12" and time 255 give "AB12|ff"; with no second field
                        // the stamp starts with '|'.
                        String sign = AVLA.getInstance().gsi(builder.toString());
                        builder = new StringBuilder();
                        if (!TextUtils.isEmpty(sign)) {
                            String[] split = sign.split(":");
                            if (split.length > 1) {
                                builder.append(split[1]);
                            }
                        }
                        metaData.signStamp = builder.append('|')
                                .append(Long.toHexString(packageInfo.lastUpdateTime)).toString();
                        m_handler.onPackageInfo(item, packageInfo);
                    }
                }
                if ((flag & FILL_LABEL) != 0) {
                    final ApplicationInfo app = packageInfo.applicationInfo;
                    if (TextUtils.isEmpty(item.meta.getLabel())) {
                        filled = true;
                        // Points the ApplicationInfo at the item's own path before loading the
                        // label. This changes the same PackageInfo object that may be cached on
                        // meta.
                        app.publicSourceDir = app.sourceDir = item.meta.path;
                        app.packageName = packageInfo.packageName;
                        CharSequence label = PackageUtil.loadLabel(ctx, app);
                        item.meta.setLabel(label);
                    }
                }

                if ((flag & FILL_VERSION) != 0) {
                    // Replaced when either the name is empty or the code is zero, so both fields
                    // are overwritten together.
                    if (TextUtils.isEmpty(item.meta.versionName) || item.meta.versionCode == 0) {
                        filled = true;
                        ItemMeta metaData = item.meta;
                        metaData.versionName = packageInfo.versionName;
                        metaData.versionCode = PackageUtil.getVersionCode(packageInfo);
                    }
                }
            }
        }
        // file
        boolean fileResult = fillFileHashes(item, flag, verbose);
        return result || filled || fileResult;
    }

    private static final boolean fillFileHashes(ScanItem item, int flags, boolean verbose) {
        boolean filled = false;
        // Without a path, nothing is hashed and false is returned.
        if (TextUtils.isEmpty(item.meta.path)) {
            return false;
        }
        if ((flags & FILL_HASH) != 0 && TextUtils.isEmpty(item.hfm)) {
            String hfm = HashUtil.hashToUpperCase(item.meta.path);
            item.hfm = hfm;
            filled = true;
        }
        JarFileReader jr = null;

        try {
            // fsh is computed only when empty, but newFsh is always refreshed with it. The reader
            // opened here is reused for sksh.
            if ((flags & FILL_FSH) != 0 && TextUtils.isEmpty(item.fsh)) {
                jr = new JarFileReader(item.meta.path);
                final String fsh = jr.computeFsh();
                item.fsh = fsh;
                if (verbose && TextUtils.isEmpty(fsh)) {
                    EngineLog.warn("ExtraUtil", "FSH error! path:%s", item.meta.path);
                }
                item.newFsh = AVLA.getInstance().signBlockHash(item.meta.path);
                if (verbose && TextUtils.isEmpty(item.newFsh)) {
                    EngineLog.info("ExtraUtil", "NEW FSH error! path:%s", item.meta.path);
                }
                filled = true;
            }
            if ((flags & FILL_SKSH) != 0) {
                if (TextUtils.isEmpty(item.sksh)) {
                    if (jr == null) {
                        jr = new JarFileReader(item.meta.path);
                    }

                    Collection certificates = jr.getCertificates();

                    String sksh = null;
                    // sksh stays null when there are no certificates, and becomes empty if the key
                    // or its hex form is empty.
                    if (certificates != null && !certificates.isEmpty()) {
                        final PublicKey publickey = CertUtil.pickCertificate(certificates).getPublicKey();
                        sksh = "";
                        if (publickey != null) {
                            publickey.toString();
                            String keyHex = CertUtil.toHex(publickey);
                            if (!TextUtils.isEmpty(keyHex)) {
                                keyHex = keyHex.toUpperCase(Locale.US);

                                if (!TextUtils.isEmpty(keyHex)) {
                                    byte[] bytes = keyHex.toUpperCase(Locale.US).getBytes();

                                    ChecksumUtil checksumUtil = new ChecksumUtil();
                                    int checksum = checksumUtil.checksum(bytes, bytes.length);
                                    String hexKey = Long.toHexString(StringHash.hash(new String(bytes)));

                                    // Joins the StringHash of the uppercased key hex and its
                                    // checksum, each zero-padded to at least 8 hex digits. For
                                    // example, hash 0x1a2b and checksum 0xff give
                                    // "00001a2b000000ff".
                                    sksh = String.format("%8s", hexKey).replace(" ", "0")
                                            .concat(String.format("%8s", Integer.toHexString(checksum)).replace(" ", "0"));

                                }
                            }
                        }
                    }

                    item.sksh = sksh;
                    if (verbose && TextUtils.isEmpty(sksh)) {
                        EngineLog.warn("ExtraUtil", "SKSH error! path:%s", item.meta.path);
                    }

                    item.newSksh = AVLA.getInstance().keySetHash(item.meta.path);
                    if (verbose && TextUtils.isEmpty(item.newSksh)) {
                        EngineLog.info("ExtraUtil", "NEW SKSH error! path:%s", item.meta.path);
                    }
                    // Returns true once sksh is set; the finally block still closes the reader.
                    return true;
                }
            }
        } catch (final IOException e) {
            // An IO or runtime error ends filling early. Values set before it remain, and the
            // method returns whatever filled held at that moment.
            if (verbose) {
                EngineLog.info("ExtraUtil", "getJarFileInfo There is some problem in the scanning file.", e);
            }
        } catch (final RuntimeException e) {
            if (verbose) {
                EngineLog.info("ExtraUtil", "getJarFileInfo There is some problem in the scanning file.", e);
            }
        } finally {
            // Closes the single reader shared by the fsh and sksh steps, if one was opened.
            StreamUtil.closeQuietly(jr);
        }

        return filled;
    }

    /**
     * 从签名中获取额外信息
     */
    private static boolean extractSignature(ScanItem item, Context ctx, int flags, ScanFeatures options,
            AtomicReference<PackageInfo> packageRef) {
        // Runs only with FILL_SIGNATURE, options.isEnabled(1) and no existing signature info.
        // Otherwise packageRef stays empty and the caller loads package info itself.
        boolean result = false;
        if ((flags & FILL_SIGNATURE) != 0 && options != null && options.isEnabled(1)
                && TextUtils.isEmpty(item.meta.signatureInfo)) {
            PackageInfo packageInfo = loadPackageInfo(ctx, item, PackageUtil.GET_SIGNATURE_FLAGS);
            if (packageInfo != null) {
                JarSignatureSource source = null;
                try {
                    String path = item.meta.path;
                    if (!TextUtils.isEmpty(path)) {
                        source = new JarSignatureSource(path);
                        item.meta.signatureInfo = PackageUtil.extractSignatureInfo(packageInfo, path, source);
                        result = true;
                    }
                } catch (final IOException e) {
                    EngineLog.warn("ExtraUtil", "extractFromSignature meets IOException", e);
                } catch (final RuntimeException e) {
                    EngineLog.warn("ExtraUtil", "extractFromSignature meets RuntimeException", e);
                } finally {
                    if (source != null) {
                        // The jar reader is closed whether or not extraction succeeded.
                        source.close();
                    }
                }
            }
            // The package info, possibly null, is handed back even when signature extraction
            // failed or the path was empty.
            packageRef.set(packageInfo);
        }
        return result;
    }

    private static PackageInfo loadPackageInfo(Context ctx, ScanItem scanItem,
            int additionFlag) {
        if (ctx == null || scanItem == null) {
            return null;
        }
        // Locks on the item's meta so concurrent fills of one item do not interleave their reads
        // and writes of the cached package info and path.
        synchronized (scanItem.meta) {
            PackageInfo packageInfo = null;

            // Only plain loads (flag 0) read and write the cache, so a signature load never
            // returns or replaces the cached object.
            if (additionFlag == 0) {
                packageInfo = scanItem.meta.getPackageInfo();
                if (packageInfo != null) {
                    return packageInfo;
                }
            }

            String pkgName = scanItem.meta.resolvePackageName();
            if (scanItem.meta.installed && !TextUtils.isEmpty(pkgName)) {

                packageInfo = PackageUtil.getInstalledPackageInfo(ctx, pkgName, additionFlag);
                if (packageInfo == null) {
                    // A failed lookup returns null without caching anything.
                    return null;
                }

                // An installed package's path is replaced with its publicSourceDir.
                scanItem.meta.path = packageInfo.applicationInfo.publicSourceDir;
            } else {
                String path = scanItem.meta.path;
                if (!TextUtils.isEmpty(path)) {

                    packageInfo = PackageUtil.getArchivePackageInfo(ctx, path, additionFlag);
                    if (packageInfo == null) {
                        return null;
                    }

                    pkgName = packageInfo.packageName;
                    scanItem.meta.setPackageName(pkgName);

                    PackageInfo packageInfo2 = PackageUtil.getPackageInfo(ctx.getPackageManager(), pkgName,
                            additionFlag, false);
                    // An archive whose package is installed at this same path is treated as
                    // installed, and the installed package info replaces the archive info.
                    if (packageInfo2 != null && path.equals(packageInfo2.applicationInfo.publicSourceDir)) {
                        scanItem.meta.installed = true;
                        packageInfo = packageInfo2;
                    }
                }
            }

            if (additionFlag == 0) {
                scanItem.meta.setPackageInfo(packageInfo);
            }

            return packageInfo;
        }
    }

    /**
     * 判断已安装应用所在目录中是否有hap包
     * @param item 扫描文件的扫描项
     * @return true/false
     */
    public static final boolean hasHapSibling(ScanItem item) {
        // Returns true if any file in the item's parent directory ends in .hap, ignoring case.
        // Non-installed items, empty or missing paths, and any exception give false.
        try {
            if (item.meta.installed && !TextUtils.isEmpty(item.meta.path)) {
                if (new File(item.meta.path).exists()) {
                    String appPath = item.meta.path;
                    File file = new File(appPath); // eg. /data/app/com.xxx/base.apk
                    // 获取到父文件夹
                    File parent = file.getParentFile();
                    File[] files = parent.listFiles();
                    if (files == null || files.length == 0) return false;

                    int length = files.length;
                    for (int i = 0; i < length; i++) {
                        File f = files[i];
                        // 只要有hap包就返回true
                        if (f.getName().toLowerCase(Locale.US).endsWith(".hap")) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }
}
