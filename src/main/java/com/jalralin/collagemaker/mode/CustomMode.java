/*
 * A mode whose integer value is supplied by the caller.
 */
package com.jalralin.collagemaker.mode;

public final class CustomMode extends BaseMode {

  public CustomMode(int customMode) {
    super(customMode);
  }
}
