// Stand-in for MaterialBarcodeScanner, which no registry here serves. The camera is a device, so
// what each camera sees is an image file that the run names in the system property
// "camera.front.image" or "camera.back.image". startScan decodes the QR code in the chosen
// camera's image with ZXing and hands its text to the listener on the main thread; an image with
// no code, or no image, gives no result, as a camera pointed at nothing would.
package com.edwardvanraak.materialbarcodescanner;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class MaterialBarcodeScanner {

    public interface OnResultListener {
        void onResult(Barcode barcode);
    }

    private final MaterialBarcodeScannerBuilder builder;

    public MaterialBarcodeScanner(MaterialBarcodeScannerBuilder builder) {
        this.builder = builder;
    }

    public void startScan() {
        String path = System.getProperty(builder.frontCamera ? "camera.front.image" : "camera.back.image");
        if (path == null) {
            return;
        }
        try {
            BufferedImage image = ImageIO.read(new File(path));
            final Barcode barcode = new Barcode();
            barcode.rawValue = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image)))).getText();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    builder.listener.onResult(barcode);
                }
            });
        } catch (Exception e) {
            Log.d("MaterialBarcodeScanner", "no code in " + path, e);
        }
    }
}
