/*
 * A camera renderer that passes the handler to BaseSurfaceRenderer and overrides the scaling and
 * incoming-size callbacks with empty bodies, so both do nothing.
 */
package com.lanridex.cameragpu.camera.base;

public class BaseCameraRender extends BaseSurfaceRenderer {

	public BaseCameraRender(CameraGLSurfaceView.CameraSurfaceViewHandler cameraHandler) {
		super(cameraHandler);
	}

	@Override
	public void adjustImageScaling(float surfaceWidth, float surfaceHeight) {

	}

	@Override
	public void onCameraInComingSizeChanged() {

	}
}
