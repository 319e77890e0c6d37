/*
 * Robolectric tests of the QR scanner screen. The first test builds an NV21 camera frame that
 * holds a real QR code and feeds it through the shadow camera's preview callback. It then polls
 * the main looper until the screen starts the result activity with the decoded text. The second
 * test steps pause and resume against the looper's fake clock, to check that auto-close counts
 * from the last resume. Both tests first clear the first-launch preferences.
 */
package com.melrelix.antivirus20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jallaren.antivirus.dimensionalcode.QRScanResultActivity;
import com.jallaren.antivirus.util.ConfigPrefs;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.PrefStorage;
import com.melrelix.antivirus20.R;
import com.melrelix.antivirus20.camera.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class CaptureActivityTest {
    /**
     * Preview size the camera is set to; frameOf lays out its bytes with these same dimensions.
     */
    private static final int WIDTH = 320;
    private static final int HEIGHT = 240;

    /** An NV21 preview frame showing the QR code of text: black modules on white. */
    private static byte[] frameOf(String text) throws Exception {
        // QRCodeWriter returns a 200x200 matrix here, so left = (320-200)/2 = 60 and top =
        // (240-200)/2 = 20. The code is centred with a white margin.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        // NV21 is a full-size luma plane followed by interleaved chroma at quarter resolution:
        // 320*240 = 76800 luma bytes plus 38400 chroma bytes, 115200 in all.
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(frame, 0, WIDTH * HEIGHT, (byte) 255);
        // 128 is neutral chroma, so the whole frame is greyscale.
        Arrays.fill(frame, WIDTH * HEIGHT, frame.length, (byte) 128);
        int left = (WIDTH - code.getWidth()) / 2;
        int top = (HEIGHT - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Writes only the luma plane: a set module becomes a black byte at row top+y,
                    // column left+x.
                    frame[(top + y) * WIDTH + left + x] = 0;
                }
            }
        }
        return frame;
    }

    @Test
    public void aCameraFrameWithAQrCodeOpensTheResultScreen() throws Exception {
        // past the first start, so the scanner opens instead of the splash
        Context context = RuntimeEnvironment.getApplication();
        ConfigPrefs.putBoolean(context, NQSPFManager.EnumIMConfig.ShowFirstPage, false);
        PrefStorage.setFirstLaunch(context, false);
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        SurfaceView preview = activity.findViewById(R.id.preview_view);
        // The test calls surfaceCreated itself with the preview's holder. The assert below expects
        // this call to have left an open camera in CameraManager.camera.
        activity.surfaceCreated(preview.getHolder());
        Camera camera = CameraManager.camera;
        assertNotNull(camera);
        Camera.Parameters parameters = camera.getParameters();
        // Makes the preview size match the frames that frameOf builds.
        parameters.setPreviewSize(WIDTH, HEIGHT);
        camera.setParameters(parameters);

        // Waits in real time, up to 100 x 20 ms (about 2 s), idling the main looper each round.
        // This allows for decoding that finishes off the main thread; the loop stops as soon as a
        // started activity appears.
        shadowOf(camera).invokePreviewCallback(frameOf("http://example.com/qr"));
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(QRScanResultActivity.class.getName(), next.getComponent().getClassName());
        // The decoded text is expected under the scan_result extra, unchanged.
        assertEquals("http://example.com/qr", next.getStringExtra("scan_result"));
        activity.onPause();
    }

    @Test
    public void theScannerClosesFiveMinutesAfterItsLastResumeOnly() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigPrefs.putBoolean(context, NQSPFManager.EnumIMConfig.ShowFirstPage, false);
        PrefStorage.setFirstLaunch(context, false);
        ActivityController<CaptureActivity> controller =
                Robolectric.buildActivity(CaptureActivity.class).setup();
        // Trace of the timer: pause at 0, resume at 4 min. At 6 min the screen is only 2 min past
        // the resume, so it is still open. At 10 min it is 6 min past the resume, beyond five, so
        // it must be finishing. A timer counted from setup or from the pause would already have
        // fired by the first check.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertFalse(controller.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertTrue(controller.get().isFinishing());
    }
}
