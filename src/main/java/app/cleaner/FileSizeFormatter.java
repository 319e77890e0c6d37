/*
 * Turns a byte count into short text using 1024-based units from B up to TB, with a leading minus
 * for negative input.
 */
package app.cleaner;

/**
 * format file size class
 */
public abstract class FileSizeFormatter {
    /**
     * format file size<br>
     * like 289MB
     * 
     * @param size long
     * @return format size
     */
    public static final String formatSize(long size) {
        StringBuilder sb = new StringBuilder();
        if (size < 0) {
            sb.append("-");
            size = -size;
        }

        // Exact multiples of a unit print with no decimals. Otherwise KB shows one decimal and MB
        // and larger show two. For example, 2048 gives "2KB", 1536 gives "1.5KB" and 1572864 gives
        // "1.50MB". String.format uses the default locale, so the decimal separator may be a
        // comma.
        if (size < K_1) {
            sb.append(String.valueOf(size));
            sb.append('B');
        } else if (size < M_1) {
            if (size % K_1 == 0) {
                sb.append(String.format("%.0f", (double) size / K_1));
            } else {
                sb.append(String.format("%.1f", (double) size / K_1));
            }
            sb.append("KB");
        } else if (size < G_1) {
            if (size % M_1 == 0) {
                sb.append(String.format("%.0f", (double) size / M_1));
            } else {
                sb.append(String.format("%.2f", (double) size / M_1));
            }
            sb.append("MB");
        } else if (size < T_1) {
            if (size % G_1 == 0) {
                sb.append(String.format("%.0f", (double) size / G_1));
            } else {
                sb.append(String.format("%.2f", (double) size / G_1));
            }
            sb.append("GB");
        } else {
            if (size % T_1 == 0) {
                sb.append(String.format("%.0f", (double) size / T_1));
            } else {
                sb.append(String.format("%.2f", (double) size / T_1));
            }
            sb.append("TB");
        }
        return sb.toString();
    }

    /**
     * Each unit is 1024 times the next smaller one. The long literal keeps the products from
     * overflowing int.
     */
    private static final long   T_1          = 1024L * 1024 * 1024 * 1024;
    private static final long   G_1          = 1024L * 1024 * 1024;
    private static final long   M_1          = 1024L * 1024;
    private static final long   K_1          = 1024;
}
