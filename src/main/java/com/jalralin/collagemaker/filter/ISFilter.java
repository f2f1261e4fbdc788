package com.jalralin.collagemaker.filter;

import android.os.Parcelable;

/**
 * A filter that an image item applies to its bitmap and keeps in its saved state.
 */
public interface ISFilter extends Parcelable, Cloneable {
}
