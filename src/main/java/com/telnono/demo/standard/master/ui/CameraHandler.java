/*
 * Shows a live camera preview on a SurfaceView. The constructor registers the view for its own
 * surface callbacks, and once the surface exists the camera is bound to it and the preview starts.
 * Changes to the surface size and loss of the surface are not handled here.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Camera preview surface added by CameraUtil. The preview starts as soon as the surface exists,
 * because takePicture needs a running preview. CameraUtil releases the camera itself in onPause.
 */
public class CameraHandler extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;

    public CameraHandler(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // setPreviewDisplay has to come before startPreview, otherwise the preview has no
            // surface to draw on.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            // If binding fails, startPreview is skipped and the error is only logged.
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
