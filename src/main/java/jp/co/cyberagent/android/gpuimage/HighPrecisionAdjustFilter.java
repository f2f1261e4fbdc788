/*
 * Passes the string "highp" to AdjustFilter's constructor and adds nothing else of its own.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The tone adjustments of AdjustFilter computed at high float precision.
 */
public final class HighPrecisionAdjustFilter extends AdjustFilter {

    public HighPrecisionAdjustFilter() {
        super("highp");
    }
}
