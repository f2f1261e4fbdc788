/*
 * Compares and copies the four curves by value: equals checks every curve's point array, and clone
 * gives each copied curve its own array, so a copy can be edited without changing the original.
 */
package jp.co.cyberagent.android.gpuimage;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Tone curves for the whole image and for each channel. A curve is a list of (input, output)
 * points from 0 to 255; the default curve is the straight line from (0, 0) to (255, 255).
 */
public final class CurveLevels implements Serializable, Cloneable {

    public Curve rgbCurve = new Curve();
    public Curve redCurve = new Curve();
    public Curve greenCurve = new Curve();
    public Curve blueCurve = new Curve();

    public static final class Curve implements Serializable, Cloneable {
        /**
         * Points are stored flat as x,y pairs, here (0,0) then (255,255), so a curve with n points
         * holds 2n floats.
         */
        private float[] points = {0.0F, 0.0F, 255.0F, 255.0F};

        /**
         * True only when the array matches the two-point default exactly; a curve with an added
         * point on the diagonal, such as (128,128), still counts as changed because the lengths
         * differ.
         */
        public boolean isDefault() {
            return Arrays.equals(points, new Curve().points);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Curve && Arrays.equals(points, ((Curve) o).points);
        }

        @Override
        public Curve clone() throws CloneNotSupportedException {
            // super.clone copies only the array reference, so the next line gives the clone its
            // own points.
            Curve curve = (Curve) super.clone();
            curve.points = points.clone();
            return curve;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CurveLevels)) {
            return false;
        }
        CurveLevels other = (CurveLevels) o;
        return rgbCurve.equals(other.rgbCurve) && redCurve.equals(other.redCurve)
                && greenCurve.equals(other.greenCurve) && blueCurve.equals(other.blueCurve);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Each curve is cloned as well; otherwise the copy and the original would share the same
        // four Curve objects.
        CurveLevels levels = (CurveLevels) super.clone();
        levels.rgbCurve = rgbCurve.clone();
        levels.redCurve = redCurve.clone();
        levels.greenCurve = greenCurve.clone();
        levels.blueCurve = blueCurve.clone();
        return levels;
    }
}
