package com.jallaren.antivirus.securityreport;

/**
 * What each item of the security check-up does: check, judge, fix, and weigh in the score.
 */
public interface SecurityReportIntface {

    enum Report_result_level {
        /** Nothing wrong. */
        SECURITY,
        /** A threat. */
        DANGER,
        /** Something that can be improved. */
        OPTIMIZATION,
        /** Fixed by the check-up. */
        OPTIMIZED
    }

    /** The check itself; it has finished when this returns, unless the item says otherwise. */
    void runScan();

    /** The level the item's findings come to. */
    Report_result_level computeResultLevel();

    /** Fixes what the check found. */
    void clean();

    /** The points taken off the score while the item is neither SECURITY nor OPTIMIZED. */
    int getScoreDeduction();
}
