/*
 * Reads a QR code from camera preview frames, one frame at a time, or from a single image file
 * when the device reports no camera. The camera is opened on resume once permission is held and
 * released on pause. The preview starts only when both the camera and the preview surface exist,
 * whichever comes last. Each frame goes through decode, and the first text found goes to
 * handleResult, which closes the camera and finishes the screen.
 */
package com.zenrefen.antd.yspackage.scan.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenrefen.antd.R;
import com.zenrefen.antd.ui.activity.rootsliding.ScanCodeLoginBoxActivity;

import java.io.IOException;

/**
 * Scans a QR code. Its text goes back to the caller in extra "result" or, when started with extra
 * "loginBox", on to ScanCodeLoginBoxActivity as "uuid". Frames come from the camera preview until
 * one holds a code; where the device has no camera, the one frame is the image file named by extra
 * "frame".
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public static final String EXTRA_FRAME = "frame";
    private static final int REQUEST_CAMERA = 1;

    private SurfaceHolder mHolder;
    private TextView mHintTv;
    private Camera mCamera;
    private final QRCodeReader mReader = new QRCodeReader();
    private boolean mCameraRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        mHintTv = (TextView) findViewById(R.id.capture_hint);
        ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no camera at all there is no preview and no permission prompt; the image file path
        // from the intent is scanned once instead.
        if (Camera.getNumberOfCameras() == 0) {
            scanFrameFile(getIntent().getStringExtra(EXTRA_FRAME));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The permission dialog pauses and then resumes this screen, so the flag keeps a
            // denial from reopening the dialog on every resume.
            if (!mCameraRequested) {
                mCameraRequested = true;
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }
        } else {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults means the request was cancelled, and that is handled the same way
        // as a denial.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            mHintTv.setText(R.string.capture_no_camera);
        }
    }

    private void openCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open throws a RuntimeException when the camera is in use or cannot be
            // reached; the hint then tells the user instead of a preview.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            mHintTv.setText(R.string.capture_no_camera);
            return;
        }
        startPreview();
    }

    private void startPreview() {
        // Called both after the camera opens and when the surface is created; only the later of
        // the two, when both are set, gets past this check.
        if (mCamera == null || mHolder == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCamera.startPreview();
        // A one-shot callback delivers a single frame, and onPreviewFrame re-arms it only after
        // that frame has been decoded, so frames do not pile up behind a slow decode.
        mCamera.setOneShotPreviewCallback(this);
    }

    private void closeCamera() {
        if (mCamera != null) {
            // The callback is cleared before the preview stops and the camera is released, so no
            // further frame is delivered.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /** One preview frame (NV21: its first width*height bytes are the luminance). */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop covers the whole frame (left 0, top 0, full width and height), and false means
        // the image is not mirrored.
        String text = decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                size.width, size.height, false));
        if (text != null) {
            handleResult(text);
        } else {
            camera.setOneShotPreviewCallback(this);
        }
    }

    private void scanFrameFile(String path) {
        Bitmap frame = path == null ? null : BitmapFactory.decodeFile(path);
        if (frame == null) {
            mHintTv.setText(R.string.capture_no_camera);
            return;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        // Holds one ARGB int per pixel, so a 640 by 480 image needs 307200 entries.
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        String text = decode(new RGBLuminanceSource(width, height, pixels));
        if (text != null) {
            handleResult(text);
        } else {
            mHintTv.setText(R.string.capture_no_code);
        }
    }

    /** The text of the QR code in the frame, or null when it holds none. */
    private String decode(LuminanceSource source) {
        try {
            // HybridBinarizer turns the luminance into black and white before the reader looks for
            // a code; any ReaderException means this frame holds no readable code.
            return mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Reset runs after every attempt, whether a code was found or not, so no state from
            // one frame carries into the next.
            mReader.reset();
        }
    }

    private void handleResult(String text) {
        closeCamera();
        // Only the presence of the extra is checked, not its value; on this path no result is set,
        // so the caller sees RESULT_CANCELED.
        if (getIntent().hasExtra("loginBox")) {
            Intent loginBox = new Intent(this, ScanCodeLoginBoxActivity.class);
            loginBox.putExtra("uuid", text);
            startActivity(loginBox);
        } else {
            Intent result = new Intent();
            result.putExtra("result", text);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
    }
}
