/*
 * Returns a new DefaultOpenCameraInterface on each call; CameraManager takes one when it is built.
 */
package cn.fennorix.zxingportrait.camera.open;

/**
 * Gives the {@link OpenCameraInterface} that the scanner opens its camera with: the default one.
 */
public final class OpenCameraManager {

  public OpenCameraInterface build() {
    return new DefaultOpenCameraInterface();
  }
}
