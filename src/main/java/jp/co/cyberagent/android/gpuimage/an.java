package jp.co.cyberagent.android.gpuimage;

/**
 * The tone adjustments of am computed at high float precision.
 */
public final class an extends am {

    public an() {
        super("highp");
    }
}
