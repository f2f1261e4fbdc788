/*
 * Base type holding an integer mode chosen through the constructor and an empty extras Bundle.
 */
package com.jalralin.collagemaker.mode;

import android.os.Bundle;

public abstract class BaseMode {

  protected int mode = -1;
  protected Bundle extras = new Bundle();

  public BaseMode(int mode) {
    this.mode = mode;
  }

  public final int getMode() {
    return mode;
  }
}
