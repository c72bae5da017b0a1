package cn.fennorix.zxingportrait.camera.open;

import android.hardware.Camera;

/**
 * Abstraction over the {@link Camera#open()} method.
 */
public interface OpenCameraInterface {

  /**
   * Returns the opened camera; callers own it and must release it when done.
   */
  Camera open();
}
