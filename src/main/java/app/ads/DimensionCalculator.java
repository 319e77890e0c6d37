/*
 * Scales value by numerator over denominator using integer division, adds offset, then raises the
 * result to at least minimum; for (100, 3, 4, 5, 90) this gives 90, since 75 plus 5 is 80.
 */
package app.ads;

public abstract class DimensionCalculator {
    public static int computeDimension(int value, int numerator, int denominator, int offset, int minimum) {
        return Math.max((value * numerator) / denominator + offset, minimum);
    }
}
