/*
 * Opens a camera by delegating to the no-argument Camera.open().
 */
package cn.fennorix.zxingportrait.camera.open;

import android.hardware.Camera;

final class DefaultOpenCameraInterface implements OpenCameraInterface {

  @Override
  public Camera open() {
    return Camera.open();
  }
}
