/*
 * A mode fixed at value 2; isPair tests for that value.
 */
package com.jalralin.collagemaker.mode;

public final class PairMode extends BaseMode {

  public PairMode() {
    super(2);
  }

  public final boolean isPair() {
    return mode == 2;
  }
}
