package com.jallaren.antivirus.scan;

import java.io.Serializable;

/**
 * One threat a scan found: an installed app (type 2) or a file (type 1), with the virus name from
 * the database and what its category decodes to.
 */
public class VirusItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 1 for a file, 2 for an installed app. */
    public int type;
    public String packageName;
    /** The app's label, for an app item. */
    public String programName;
    public String fileName;
    /** The file's path, or the app's APK path. */
    public String fullPath;
    /** A name of the form "x.category.y", as the database gives it. */
    public String virusName;
    public ScanCommon.EnumVirusEngine classify;
    public String category;
    public String desc;
    public String description;

    /**
     * Adware, pirated, questionable and warning count as risks rather than viruses.
     */
    public static boolean isRisks(ScanCommon.EnumVirusEngine classify) {
        return classify == ScanCommon.EnumVirusEngine.adware
                || classify == ScanCommon.EnumVirusEngine.pirated
                || classify == ScanCommon.EnumVirusEngine.questionable
                || classify == ScanCommon.EnumVirusEngine.warning;
    }
}
