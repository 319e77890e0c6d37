package com.melrelix.insurance.qrscan.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.melrelix.antivirus20.activity.CaptureActivity;
import com.melrelix.insurance.ScanConstants;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * Decodes preview frames off the main thread. A DECODE message brings a frame (NV21 bytes in obj,
 * width and height in arg1 and arg2); the whole frame is read, since its brightness plane is all a
 * code needs and a QR code reads at any turn. The capture screen's handler then gets
 * DECODE_SUCCEEDED with the Result, or DECODE_FAILED. QUIT ends the thread.
 */
final class DecodeThread extends Thread {
    private final CaptureActivity activity;
    private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    private final CountDownLatch handlerReady = new CountDownLatch(1);
    private Handler handler;

    /** Without formats it reads QR codes; characterSet may be null. */
    DecodeThread(CaptureActivity activity, Vector decodeFormats, String characterSet,
            ResultPointCallback resultPointCallback) {
        this.activity = activity;
        Collection<BarcodeFormat> formats = EnumSet.of(BarcodeFormat.QR_CODE);
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            formats = EnumSet.noneOf(BarcodeFormat.class);
            for (Object format : decodeFormats) {
                formats.add((BarcodeFormat) format);
            }
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        if (resultPointCallback != null) {
            hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
        }
    }

    /** Waits until the thread runs. */
    Handler getHandler() {
        try {
            handlerReady.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler();
        handlerReady.countDown();
        Looper.loop();
    }

    private final class DecodeHandler extends Handler {
        private final MultiFormatReader reader = new MultiFormatReader();

        DecodeHandler() {
            reader.setHints(hints);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == ScanConstants.DECODE) {
                decode((byte[]) message.obj, message.arg1, message.arg2);
            } else if (message.what == ScanConstants.QUIT) {
                Looper.myLooper().quit();
            }
        }

        private void decode(byte[] data, int width, int height) {
            Result result = null;
            if (data != null && width > 0 && height > 0 && data.length >= width * height) {
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                        width, height, false);
                try {
                    result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (ReaderException e) {
                    // no code in this frame
                } finally {
                    reader.reset();
                }
            }
            Handler target = activity.getHandler();
            if (target == null) {
                return;
            }
            if (result != null) {
                Message.obtain(target, ScanConstants.DECODE_SUCCEEDED, result).sendToTarget();
            } else {
                Message.obtain(target, ScanConstants.DECODE_FAILED).sendToTarget();
            }
        }
    }
}
