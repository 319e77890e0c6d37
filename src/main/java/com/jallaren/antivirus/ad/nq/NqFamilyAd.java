/*
 * Builds a cross-promotion banner for other apps that are not installed yet and places it in a
 * container supplied by the caller. showNqFamily records the container and placement in static
 * fields and then constructs a view, whose init reads which apps are installed. It first tries a
 * remotely configured order with rotation and otherwise steps through a fixed local priority list
 * using a level stored in AdPreference. The chosen NqFamilyLayout replaces the container's
 * children, and its clicks come back to onClick, which either empties the container or opens the
 * store listing and records the click. The show event text is held statically so that
 * postGAShowEvent can report it later.
 */
package com.jallaren.antivirus.ad.nq;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.core.AppConstants;
import com.jallaren.antivirus.ad.config.AdPreference;
import com.jallaren.antivirus.util.AnalyticsTracker;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.SettingsUtil;
import com.jallaren.antivirus.util.SystemUtils;
import com.melrelix.antivirus20.R;

import java.util.ArrayList;

public class NqFamilyAd extends LinearLayout implements NqFamilyLayout.NqAdClickListener {
    /**
     * Placement codes passed to showNqFamily as position; init maps each one to its referrer and
     * analytics event strings.
     */
    public static final int BoosterResultAdFamily = 1;
    public static final int CleanResultFamily = 2;
    public static final int ScanResultFamily = 3;
    public static final int AppPediaFamily = 4;
    public static final int VirusResultFamily = 5;
    public static final int MenuMoreFamily = 0;

    /**
     * URL-encoded referrer suffixes, one per placement; init copies the matching one into
     * mReferrer.
     */
    private static final String ScanResultReferrer = "&referrer=utm_source%3DNQMS%26utm_medium%3DScan Result%26utm_content%3DBanner%26utm_campaign%3DNQself";
    private static final String BoosterReferrer = "&referrer=utm_source%3DNQMS%26utm_medium%3DBoost Result%26utm_content%3DBanner%26utm_campaign%3DNQself";
    private static final String CleanReferrer = "&referrer=utm_source%3DNQMS%26utm_medium%3DClean Result%26utm_content%3DBanner%26utm_campaign%3DNQself";
    private static final String AppPediaReferrer = "&referrer=utm_source%3DNQMS%26utm_medium%3DApp Pedia%26utm_content%3DBanner%26utm_campaign%3DNQself";
    private static final String VirusResultReferrer = "&referrer=utm_source%3DNQMS%26utm_medium%3DVirus Result%26utm_content%3DBanner%26utm_campaign%3DNQself";
    private static final String MoreReferrer = "&referrer=utm_source%3DNQMS%26utm_medium%3DMore Page%26utm_content%3DBanner%26utm_campaign%3DNQself";
    private static final String newReferrer = "&referrer=utm_source%3DNQMS%26utm_medium%3DNQMSPromo%26utm_campaign%3DMorePage";
    /**
     * Static, so showNqFamily must set it before constructing the view, because init reads it
     * during construction; every instance sees the latest value.
     */
    private static int mType;
    /**
     * Top of the local priority ladder. Each constructor derives the per-app levels from it, so
     * with 15 the levels run ATF 14 down to Picoo 1.
     */
    public static int Vault_LEVEL = 15;

    /**
     * Level that resetLevel wraps back to when stepping goes below Picoo_LEVEL.
     */
    public static int topLevel = 15;
    /**
     * Static memory of the last level resetLevel matched. It is returned when no match can be
     * made, and it stays -1 until the first match in the process.
     */
    private static Integer currentLevelInteger = -1;


    /**
     * Per-instance copies of the ladder, filled in by the constructor as Vault_LEVEL minus 1
     * through minus 14.
     */
    public int ATF_LEVEL;
    public int AFF_LEVEL;
    public int WIFI_LEVEL;
    public int CB_LEVEL;
    public int STK_LEVEL;
    public int BOOST_LEVEL;
    public int POEM_LEVEL;
    public int STYLE_LEVEL;
    public int APPLOCK_LEVEL;
    public int LYNX_LEVEL;
    public int DREAM_LEVEL;
    public int CHAT_LEVEL;
    public int NOVEL_LEVEL;
    public int Picoo_LEVEL;

    /**
     * Install flags are read once in init and are not refreshed while this view lives.
     */
    private int sdkVersion;
    private boolean isInstallVt;
    private boolean isInstallATF;
    private boolean isInstallAFF;
    private boolean isInstallWIFI;
    private boolean isInstallCB;
    private boolean isInstallSTK;
    private boolean isInstallBST;
    private boolean isInstallPOEM;
    private boolean isInstallSY;
    private boolean isInstallAPPLOCK;
    private boolean isInstallLYNX;
    private boolean isInstallDREAM;
    private boolean isInstallCHAT;
    private boolean isInstallNOVEL;
    private boolean isInstallOPT;

    /**
     * Holds the most recently built banner layout.
     */
    private NqFamilyLayout nqAdBigLayout;
    private String mReferrer = null;
    private String mEventClick = null;
    /**
     * Static so that postGAShowEvent, which has no instance, can read the event text set by the
     * latest init.
     */
    private static String mEventShow = null;
    /**
     * Container shared by every instance. addAdView puts the banner into it, not into this view.
     */
    private static LinearLayout linearLayout;
    /**
     * Field initializers run before the constructor body, so this captures the container that
     * showNqFamily stored just before construction. A later call with a different container does
     * not change which container this instance's close button empties.
     */
    private LinearLayout mContainer = linearLayout;

    public NqFamilyAd(Context context) {
        this(context, null);
    }

    public NqFamilyAd(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Fixed offsets from Vault_LEVEL give each app a distinct level. They must be set before
        // init, because the level comparisons in setNqfamilyItem and initLocalAdList read them.
        ATF_LEVEL = NqFamilyAd.Vault_LEVEL - 1;
        AFF_LEVEL = NqFamilyAd.Vault_LEVEL - 2;
        WIFI_LEVEL = NqFamilyAd.Vault_LEVEL - 3;
        CB_LEVEL = NqFamilyAd.Vault_LEVEL - 4;
        STK_LEVEL = NqFamilyAd.Vault_LEVEL - 5;
        BOOST_LEVEL = NqFamilyAd.Vault_LEVEL - 6;
        POEM_LEVEL = NqFamilyAd.Vault_LEVEL - 7;
        STYLE_LEVEL = NqFamilyAd.Vault_LEVEL - 8;
        APPLOCK_LEVEL = NqFamilyAd.Vault_LEVEL - 9;
        LYNX_LEVEL = NqFamilyAd.Vault_LEVEL - 10;
        DREAM_LEVEL = NqFamilyAd.Vault_LEVEL - 11;
        CHAT_LEVEL = NqFamilyAd.Vault_LEVEL - 12;

        NOVEL_LEVEL = NqFamilyAd.Vault_LEVEL - 13;

        Picoo_LEVEL = NqFamilyAd.Vault_LEVEL - 14;

        init(context);
    }

    /**
     * Registers this view as the banner's click listener, then replaces everything in the shared
     * container with the banner. If no container has been stored, nothing is shown.
     */
    private void addAdView(NqFamilyLayout adLayout) {
        adLayout.setNqAdClickListener(this);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (linearLayout != null) {
            LogUtils.logVerbose("NqFamilyAd", "NqFamilyAd addAdView: linearLayout != null");
            linearLayout.removeAllViews();
            linearLayout.addView(adLayout, layoutParams);
        }
    }

    private static final String MAIN_REMOTE_SUB_INDEX = "main_remote_sub_index";


    /**
     * Returns the ad picked from the remote order string, or null so that the caller falls back to
     * the local ladder. The first listed, not-installed app always wins outright; only when it is
     * installed do the remaining not-installed entries take turns.
     */
    private NqFamilyLayout.AdType getMainRemoteAd() {
        // Remote Ad List Show Sequence  --1:vault  2:atf  3:opt  4:wifi  5:cb  6:stk  8:poem  9:applock
        String remoteValue = (String) SettingsUtil.getSetting("main_romote", "1-3-4-5-6-8-9");

        // An empty stored value is treated the same as having no setting.
        if (TextUtils.isEmpty(remoteValue)) {
            remoteValue = "1-3-4-5-6-8-9";
        }
        String[] parts = remoteValue.split("-");

        java.util.ArrayList<NqFamilyLayout.AdType> typeList = new java.util.ArrayList<>();
        for (String part : parts) {
            NqFamilyLayout.AdType type = mapRemoteItem(part);
            // Codes that map to nothing, such as "7", are dropped, and so are repeats. For
            // example, "1-1-3" gives the list [Vault, OPT].
            if (type != null && !typeList.contains(type)) {
                typeList.add(type);
            }
        }

        if (typeList.size() == 0) {
            return null;
        }

        // First item (highest priority). If it is not installed, show it directly.
        NqFamilyLayout.AdType highest = typeList.get(0);
        // The top entry bypasses rotation, so it is shown on every call until its app is
        // installed.
        if (!isAdInstalled(highest)) {
            return highest;
        }

        // Build rotation list: all not installed ads except the highest
        java.util.ArrayList<NqFamilyLayout.AdType> rotationList = new java.util.ArrayList<>();
        // Starts at index 1 because the top entry is known to be installed at this point.
        for (int i = 1; i < typeList.size(); i++) {
            NqFamilyLayout.AdType t = typeList.get(i);
            if (!isAdInstalled(t)) {
                rotationList.add(t);
            }
        }

        // Every configured app is installed, so null makes setNqfamilyItem use the local ladder
        // instead.
        if (rotationList.size() == 0) {
            return null;
        }

        int subIndex = (Integer) SettingsUtil.getSetting(MAIN_REMOTE_SUB_INDEX, 0);
        // The stored index can point past the list when apps were installed since the last show,
        // so it restarts at 0.
        if (subIndex < 0 || subIndex >= rotationList.size()) {
            subIndex = 0;
        }
        NqFamilyLayout.AdType result = rotationList.get(subIndex);
        // Advances and wraps the stored index. With the rotation list [OPT, WIFI], the first call
        // shows OPT and stores 1, the next shows WIFI and stores 0.
        subIndex = subIndex + 1;
        if (subIndex >= rotationList.size()) {
            subIndex = 0;
        }
        SettingsUtil.putSetting(MAIN_REMOTE_SUB_INDEX, subIndex);
        return result;
    }

    /**
     * Maps a remote ad type to the flag read in init. Only the eight types that mapRemoteItem
     * produces have a flag here.
     */
    private boolean isAdInstalled(NqFamilyLayout.AdType type) {
        switch (type) {
            case ALK:
                return isInstallAPPLOCK;
            case POEM:
                return isInstallPOEM;
            case STK:
                return isInstallSTK;
            case CB:
                return isInstallCB;
            case WIFI:
                return isInstallWIFI;
            case OPT:
                return isInstallOPT;
            case ATF:
                return isInstallATF;
            case Vault:
                return isInstallVt;
            default:
                // Types without a remote entry count as installed
                return true;
        }
    }

    /**
     * Trims each code, so " 3" still maps to OPT. Unknown codes return null and are skipped by the
     * caller.
     */
    private NqFamilyLayout.AdType mapRemoteItem(String item) {
        if (item == null) return null;
        String key = item.trim();
        if ("1".equals(key)) return NqFamilyLayout.AdType.Vault;
        if ("2".equals(key)) return NqFamilyLayout.AdType.ATF;
        if ("3".equals(key)) return NqFamilyLayout.AdType.OPT;
        if ("4".equals(key)) return NqFamilyLayout.AdType.WIFI;
        if ("5".equals(key)) return NqFamilyLayout.AdType.CB;
        if ("6".equals(key)) return NqFamilyLayout.AdType.STK;
        if ("8".equals(key)) return NqFamilyLayout.AdType.POEM;
        if ("9".equals(key)) return NqFamilyLayout.AdType.ALK;
        return null;
    }


    /**
     * Reads install state for every promoted app, chooses and shows a banner, then sets referrer
     * and event text from mType.
     */
    private void init(Context context) {
        sdkVersion = android.os.Build.VERSION.SDK_INT;
        isInstallVt = SystemUtils.isPackageInstalled(getContext(), "com.jallaren.ps");
        isInstallATF = SystemUtils.isPackageInstalled(getContext(), "com.cxzh.antivirus");
        isInstallAFF = SystemUtils.isPackageInstalled(getContext(), "com.puff.antivirus");
        isInstallWIFI = SystemUtils.isPackageInstalled(getContext(), "com.cxzh.wifi");
        isInstallCB = SystemUtils.isPackageInstalled(getContext(), "com.jallaren.mm");
        isInstallSTK = SystemUtils.isPackageInstalled(getContext(), "com.lxyd.stk");
        isInstallBST = SystemUtils.isPackageInstalled(getContext(), "com.lxyd.optimization");
        isInstallPOEM = SystemUtils.isPackageInstalled(getContext(), "com.lexing.ai.imagetopoem");
        isInstallSY = SystemUtils.isPackageInstalled(getContext(), "com.lexing.style.ai");
        isInstallAPPLOCK = SystemUtils.isPackageInstalled(getContext(), "com.lexing.applock");
        isInstallLYNX = SystemUtils.isPackageInstalled(getContext(), "com.picoo.newlynx");
        isInstallDREAM = SystemUtils.isPackageInstalled(getContext(), "com.lexing.dream.interpretation");
        isInstallCHAT = SystemUtils.isPackageInstalled(getContext(), "com.lxyd.ai");
        isInstallNOVEL = SystemUtils.isPackageInstalled(getContext(), "com.scone.reading");
        // The OPT flag uses the package named by AppConstants.APP_PACKAGE and feeds only the
        // remote path, through isAdInstalled.
        isInstallOPT = SystemUtils.isPackageInstalled(getContext(), AppConstants.APP_PACKAGE);

        // When all fourteen flags listed here are true, no banner is built and the event strings
        // stay unset, so the container gains only this empty view.
        if (isInstallVt && isInstallATF
                && isInstallAFF && isInstallWIFI
                && isInstallCB && isInstallSTK && isInstallBST
                && isInstallPOEM && isInstallSY && isInstallAPPLOCK
                && isInstallLYNX && isInstallDREAM && isInstallCHAT && isInstallNOVEL
        ) {
            return;
        }


        // The banner is built before the switch below. That order works because the event strings
        // are read only later, on click or by postGAShowEvent.
        setNqfamilyItem(context);

        // Values outside 0–5 leave mReferrer and mEventClick null, and mEventShow keeps whatever
        // an earlier instance set.
        switch (mType) {
            case MenuMoreFamily:
                mReferrer = MoreReferrer;
                mEventClick = "More Page NQself Ad Click";
                mEventShow = "More Page NQself Ad Show";
                break;
            case BoosterResultAdFamily:
                mReferrer = BoosterReferrer;
                mEventClick = "Boost Result NQself Ad Click";
                mEventShow = "Boost Result NQself Ad Show";
                break;
            case CleanResultFamily:
                mReferrer = CleanReferrer;
                mEventClick = "Clean Result NQself Ad Click";
                mEventShow = "Clean Result NQself Ad Show";
                break;
            case ScanResultFamily:
                mReferrer = ScanResultReferrer;
                mEventClick = "Scan Result NQself Ad Click";
                mEventShow = "Scan Result NQself Ad Show";
                break;
            case AppPediaFamily:
                mReferrer = AppPediaReferrer;
                mEventClick = "App Pedia NQself Ad Click";
                mEventShow = "App Pedia NQself Ad Show";
                break;
            case VirusResultFamily:
                mReferrer = VirusResultReferrer;
                mEventClick = "Virus Result NQself Ad Click";
                mEventShow = "Virus Result NQself Ad Show";
                break;
        }

    }

    /**
     * Entry point. It returns true when a banner was added, judged by the container's child count.
     */
    public static boolean showNqFamily(LinearLayout linearLayout, int position) {
        // Both statics must be set before the constructor runs, because the field initializer and
        // init read them.
        NqFamilyAd.linearLayout = linearLayout;
        mType = position;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // During construction addAdView empties the container and adds the banner, and only then
        // is this view appended after it.
        linearLayout.addView(new NqFamilyAd(linearLayout.getContext()), layoutParams);
        int childCount = linearLayout.getChildCount();
        LogUtils.logVerbose("NqFamilyAd", "NqFamilyAd childCount: " + childCount);
        // For a container that starts empty, a shown banner gives two children (banner plus this
        // view) and true, while no banner gives one child and false.
        return childCount > 1;
    }


    /**
     * Picks the banner, with the remote configuration taking precedence over the local ladder.
     */
    private void setNqfamilyItem(Context context) {
        // First check if remote configuration exists
        NqFamilyLayout.AdType remoteAd = getMainRemoteAd();
        if (remoteAd != null) {
            showRemoteAd(context, remoteAd);
            return;
        }
        // Local priority: Vault > ATF > ... > Novel
        int currLevel = initLocalAdList(context);
        if (currLevel == Vault_LEVEL) {
            setShowView(context, R.drawable.vault_card, R.drawable.vault_logo, R.string.vault_title, R.string.vault_subtitle, NqFamilyLayout.AdType.Vault);
        } else if (currLevel == ATF_LEVEL) {
            setShowView(context, R.drawable.atf_card, R.drawable.atf_logo, R.string.atf_title, R.string.atf_subtitle, NqFamilyLayout.AdType.ATF);
        } else if (currLevel == AFF_LEVEL) {
            setShowView(context, R.drawable.aff_card, R.drawable.aff_logo, R.string.aff_title, R.string.aff_subtitle, NqFamilyLayout.AdType.AFF);
        } else if (currLevel == WIFI_LEVEL) {
            setShowView(context, R.drawable.wf_card, R.drawable.wf_logo, R.string.wifi_title, R.string.wifi_subtitle, NqFamilyLayout.AdType.WIFI);
        } else if (currLevel == CB_LEVEL) {
            setShowView(context, R.drawable.cb_card, R.drawable.cb_logo, R.string.cb_title, R.string.cb_subtitle, NqFamilyLayout.AdType.CB);
        } else if (currLevel == STK_LEVEL) {
            setShowView(context, R.drawable.stk_card, R.drawable.stk_logo, R.string.stk_title, R.string.stk_subtitle, NqFamilyLayout.AdType.STK);
        } else if (currLevel == BOOST_LEVEL) {
            setShowView(context, R.drawable.booster_card, R.drawable.booster_logo, R.string.booster_title, R.string.booster_subtitle, NqFamilyLayout.AdType.BST);
        } else if (currLevel == POEM_LEVEL) {
            setShowView(context, R.drawable.poem_card, R.drawable.poem_icon, R.string.poetry_title, R.string.poetry_subtitle, NqFamilyLayout.AdType.POEM);
        } else if (currLevel == STYLE_LEVEL) {
            setShowView(context, R.drawable.style_ai_banner, R.drawable.style_icon, R.string.style_title, R.string.style_subtitle, NqFamilyLayout.AdType.SY);
        } else if (currLevel == APPLOCK_LEVEL) {
            setShowView(context, R.drawable.applock_card, R.drawable.applock_logo, R.string.applock_title, R.string.applock_subtitle, NqFamilyLayout.AdType.ALK);
        } else if (currLevel == LYNX_LEVEL) {
            setShowView(context, R.drawable.lynx_card, R.drawable.lynx_logo, R.string.lynx_title, R.string.lynx_subtitle, NqFamilyLayout.AdType.LYNX);
        } else if (currLevel == DREAM_LEVEL) {
            setShowView(context, R.drawable.dream_card, R.drawable.dream_logo, R.string.dream_title, R.string.dream_subtitle, NqFamilyLayout.AdType.DM);
        }else if (currLevel == CHAT_LEVEL) {
            setShowView(context, R.drawable.chat_card, R.drawable.chat_logo, R.string.chat_title, R.string.chat_subtitle, NqFamilyLayout.AdType.CHAT);
        }else if (currLevel == NOVEL_LEVEL) {
            setShowView(context, R.drawable.novel_card, R.drawable.novel_logo, R.string.novel_title, R.string.novel_subtitle, NqFamilyLayout.AdType.NOVEL);
        }
    }


    /**
     * Every type that getMainRemoteAd can return has a setShowView call here. The cases with only
     * a break add no banner.
     */
    private void showRemoteAd(Context context, NqFamilyLayout.AdType type) {
        switch (type) {
            case Vault:
                setShowView(context, R.drawable.vault_card, R.drawable.vault_logo, R.string.vault_title, R.string.vault_subtitle, NqFamilyLayout.AdType.Vault);
                break;
            case ATF:
                setShowView(context, R.drawable.atf_card, R.drawable.atf_logo, R.string.atf_title, R.string.atf_subtitle, NqFamilyLayout.AdType.ATF);
                break;
            case OPT:
                setShowView(context, R.drawable.opt_card, R.drawable.opt_logo, R.string.opt_title, R.string.opt_subtitle, NqFamilyLayout.AdType.OPT);
                break;
            case WIFI:
                setShowView(context, R.drawable.wf_card, R.drawable.wf_logo, R.string.wifi_title, R.string.wifi_subtitle, NqFamilyLayout.AdType.WIFI);
                break;
            case CB:
                setShowView(context, R.drawable.cb_card, R.drawable.cb_logo, R.string.cb_title, R.string.cb_subtitle, NqFamilyLayout.AdType.CB);
                break;
            case STK:
                setShowView(context, R.drawable.stk_card, R.drawable.stk_logo, R.string.stk_title, R.string.stk_subtitle, NqFamilyLayout.AdType.STK);
                break;
            case BST:
                break;
            case POEM:
                setShowView(context, R.drawable.poem_card, R.drawable.poem_icon, R.string.poetry_title, R.string.poetry_subtitle, NqFamilyLayout.AdType.POEM);
                break;
            case SY:
                break;
            case ALK:
                setShowView(context, R.drawable.applock_card, R.drawable.applock_logo, R.string.applock_title, R.string.applock_subtitle, NqFamilyLayout.AdType.ALK);
                break;
            case LYNX:
                break;
            case DM:
                break;
            case CHAT:
                break;
            case NOVEL:
                break;
            default:
                break;
        }
    }

    /**
     * Builds the banner for the given type from drawable and string resource ids, then hands it to
     * addAdView to be shown.
     */
    private void setShowView(Context context, int source, int icon, int title, int subTitle, NqFamilyLayout.AdType nqAdType) {
        nqAdBigLayout = new NqFamilyLayout(context, nqAdType);
        nqAdBigLayout.setImage(source);
        nqAdBigLayout.setIcon(icon);
        nqAdBigLayout.setTitle(title);
        nqAdBigLayout.setSubTitle(subTitle);
        if (nqAdBigLayout != null) {
            addAdView(nqAdBigLayout);
        }
    }

    /**
     * Returns the ladder level to show, or -1 when all fourteen apps are installed. The level
     * saved in AdPreference is moved past the chosen one, so successive shows walk down the
     * ladder.
     */
    public int initLocalAdList(Context context) {

        if (isInstallVt && isInstallATF
                && isInstallAFF && isInstallWIFI
                && isInstallCB && isInstallSTK && isInstallBST
                && isInstallPOEM && isInstallSY && isInstallAPPLOCK
                && isInstallLYNX && isInstallDREAM && isInstallCHAT && isInstallNOVEL
        ) {
            return -1;
        }

        // Only apps that are not installed enter the list, each tagged with its ladder level.
        // Their order does not affect the result, because resetLevel matches by level.
        final ArrayList<LocalAd> localAdArrayList = new ArrayList<LocalAd>();
        if (!isInstallVt) {
            localAdArrayList.add(new LocalAd("com.jallaren.ps", Vault_LEVEL));
        }
        if (!isInstallATF) {
            localAdArrayList.add(new LocalAd("com.cxzh.antivirus", ATF_LEVEL));
        }
        if (!isInstallAFF) {
            localAdArrayList.add(new LocalAd("com.puff.antivirus", AFF_LEVEL));
        }
        if (!isInstallWIFI) {
            localAdArrayList.add(new LocalAd("com.cxzh.wifi", WIFI_LEVEL));
        }
        if (!isInstallCB) {
            localAdArrayList.add(new LocalAd("com.jallaren.mm", CB_LEVEL));
        }
        if (!isInstallSTK) {
            localAdArrayList.add(new LocalAd("com.lxyd.stk", STK_LEVEL));
        }
        if (!isInstallBST) {
            localAdArrayList.add(new LocalAd("com.lxyd.optimization", BOOST_LEVEL));
        }
        if (!isInstallPOEM) {
            localAdArrayList.add(new LocalAd("com.lexing.ai.imagetopoem", POEM_LEVEL));
        }
        if (!isInstallSY) {
            localAdArrayList.add(new LocalAd("com.lexing.style.ai", STYLE_LEVEL));
        }
        if (!isInstallAPPLOCK) {
            localAdArrayList.add(new LocalAd("com.lexing.applock", APPLOCK_LEVEL));
        }
        if (!isInstallLYNX) {
            localAdArrayList.add(new LocalAd("com.picoo.newlynx", LYNX_LEVEL));
        }
        if (!isInstallDREAM) {
            localAdArrayList.add(new LocalAd("com.lexing.dream.interpretation", DREAM_LEVEL));
        }
        if (!isInstallCHAT) {
            localAdArrayList.add(new LocalAd("com.lxyd.ai", CHAT_LEVEL));
        }
        if (!isInstallNOVEL) {
            localAdArrayList.add(new LocalAd("com.scone.reading", NOVEL_LEVEL));
        }

        int currLevel = AdPreference.getNqLevel();

        LogUtils.logVerbose("SelfAd", "Local Ad currLevel : " + currLevel);

        // Turns the stored level into the nearest level at or below it that has a candidate,
        // wrapping at the bottom.
        currLevel = resetLevel(currLevel, localAdArrayList);
        LogUtils.logVerbose("SelfAd", "Local Ad resetLevel : " + currLevel);

        return currLevel;
    }

    /**
     * Recursive search downward from level for a candidate with that exact level. On a match it
     * saves the next level to AdPreference and returns the match.
     */
    private int resetLevel(int level, ArrayList<LocalAd> localAdArrayList) {
        // Empty input returns the last matched level. initLocalAdList has already returned -1 when
        // no app is missing.
        if (localAdArrayList == null || localAdArrayList.size() <= 0) {
            return currentLevelInteger;
        }
        for (int i = 0; i < localAdArrayList.size(); i++) {
            LocalAd localAd = localAdArrayList.get(i);
            if (localAd.getLevel() == level) {
                // Remembered statically so that later out-of-range inputs have something to
                // return.
                currentLevelInteger = level;
                // Store the next lower level for the next show, wrapping to the top
                level = level - 1;
                // For example, a match at 2 stores 1. The next call finds no candidate at 1, steps
                // to 0 and wraps to 15.
                AdPreference.setNqLevel(level >= Picoo_LEVEL ? level : topLevel);
                return currentLevelInteger;
            }
        }
        // A stored level outside Picoo_LEVEL..topLevel is not searched. The last matched level, or
        // -1, is returned and the stored preference is left as it was.
        if (level > topLevel || level < Picoo_LEVEL) {
            // Level out of range
            return currentLevelInteger;
        }
        // Try the next lower level, wrapping to the top
        level = level - 1;
        // Wraps below the bottom to the top. With the default values every candidate level lies in
        // 2..15, so a non-empty list is matched within one full cycle.
        level = level >= Picoo_LEVEL ? level : topLevel;
        return resetLevel(level, localAdArrayList);

    }


    /**
     * The close button clears the container this view was built for, including the NqFamilyAd view itself.
     * Any other click opens the store listing for that ad's app and records the click.
     */
    @Override
    public void onClick(NqFamilyLayout.AdType adType, View view) {
        // The close button empties the container captured at construction, which removes both the
        // banner and this view.
        if (view.getId() == R.id.ad_close_button) {
            mContainer.removeAllViews();
        } else {
            // Each case opens the store listing for that type's app with newReferrer, then records
            // the click with the placement text from init and a per-type label.
            switch (adType) {
                case Vault:
                    // GA + Install
                    SystemUtils.openMarket(getContext(), "com.jallaren.ps", newReferrer);
                    // mEventClick is null when mType was outside 0–5 at construction.
                    AnalyticsTracker.trackEvent("Ad Clicks", mEventClick, "VT_NQself_Banner");
                    break;
                case ATF:
                    // GA + Install
                    SystemUtils.openMarket(getContext(), "com.cxzh.antivirus", newReferrer);
                    AnalyticsTracker.trackEvent("Ad Clicks", mEventClick, "ATF_NQself_Banner");
                    break;
                case OPT:
                    // GA + Install
                    SystemUtils.openMarket(getContext(), AppConstants.APP_PACKAGE, newReferrer);
                    AnalyticsTracker.trackEvent("Ad Clicks", mEventClick, "OPT_NQself_Banner");
                    break;
                case AFF:
                    SystemUtils.openMarket(getContext(), "com.puff.antivirus", newReferrer);
                    AnalyticsTracker.trackEvent("Ad Clicks", mEventClick, "AFF_NQself_Banner");
                    break;
                case WIFI:
                    SystemUtils.openMarket(getContext(), "com.cxzh.wifi", newReferrer);
                    AnalyticsTracker.trackEvent("Ad Clicks", mEventClick, "WIFI_NQself_Banner");
                    break;
                case CB:
                    SystemUtils.openMarket(getContext(), "com.jallaren.mm", newReferrer);
                    AnalyticsTracker.trackEvent("Ad Clicks", mEventClick, "CB_NQself_Banner");
                    break;
                case STK:
                    SystemUtils.openMarket(getContext(), "com.lxyd.stk", newReferrer);
                    AnalyticsTracker.trackEvent("Ad Clicks", mEventClick, "STK_NQself_Banner");
                    break;
                case BST:
                    SystemUtils.openMarket(getContext(), "com.lxyd.optimization", newReferrer);
                    AnalyticsTracker.trackEvent("Ad Clicks", mEventClick, "BST_NQself_Banner");
                    break;
                case POEM:
                    SystemUtils.openMarket(getContext(), "com.lexing.ai.imagetopoem", newReferrer);
                    AnalyticsTracker.trackEvent("Ad Clicks", mEventClick, "POEM_NQself_Banner");
                    break;
                case SY:
                    SystemUtils.openMarket(getContext(), "com.lexing.style.ai", newReferrer);
                    AnalyticsTracker.trackEvent("Ad Clicks", mEventClick, "SY_NQself_Banner");
                    break;
                case ALK:
                    SystemUtils.openMarket(getContext(), "com.lexing.applock", newReferrer);
                    AnalyticsTracker.trackEvent("Ad Clicks", mEventClick, "ALK_NQself_Banner");
                    break;
                case LYNX:
                    SystemUtils.openMarket(getContext(), "com.picoo.newlynx", newReferrer);
                    AnalyticsTracker.trackEvent("Ad Clicks", mEventClick, "LYNX_NQself_Banner");
                    break;
                case DM:
                    SystemUtils.openMarket(getContext(), "com.lexing.dream.interpretation", newReferrer);
                    AnalyticsTracker.trackEvent("Ad Clicks", mEventClick, "DREAM_NQself_Banner");
                    break;
                case CHAT:
                    SystemUtils.openMarket(getContext(), "com.lxyd.ai", newReferrer);
                    AnalyticsTracker.trackEvent("Ad Clicks", mEventClick, "CHAT_NQself_Banner");
                    break;
                case NOVEL:
                    SystemUtils.openMarket(getContext(), "com.scone.reading", newReferrer);
                    AnalyticsTracker.trackEvent("Ad Clicks", mEventClick, "NOVEL_NQself_Banner");
                    break;
                // Types without a case here do nothing on click.
                default:
                    break;
            }
        }
    }

    /**
     * Static because callers have no instance. It reports the show event text left by the most
     * recent init that got past the early return, and the adType argument is not part of the
     * event.
     */
    public static void postGAShowEvent(NqFamilyLayout.AdType adType) {
        LogUtils.logVerbose("NqFamilyAd", mEventShow + " ");
        // The impression is recorded with an empty label, so the placement text alone identifies
        // it.
        AnalyticsTracker.trackEvent("Ad Impressions", mEventShow, "");
    }
}
