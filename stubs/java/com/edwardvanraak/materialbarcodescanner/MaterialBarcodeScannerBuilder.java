// Stand-in for MaterialBarcodeScanner's builder, which no registry here serves: it keeps the
// camera chosen and the listener; the other settings are the scanning screen's looks and have
// nothing to act on here.
package com.edwardvanraak.materialbarcodescanner;

import android.app.Activity;

public class MaterialBarcodeScannerBuilder {

    boolean frontCamera;
    MaterialBarcodeScanner.OnResultListener listener;

    /**
     * The activity is dropped in this stub, so build() works without one; the real builder keeps
     * it to open its scanning screen.
     */
    public MaterialBarcodeScannerBuilder withActivity(Activity activity) {
        return this;
    }

    public MaterialBarcodeScannerBuilder withEnableAutoFocus(boolean enable) {
        return this;
    }

    public MaterialBarcodeScannerBuilder withBleepEnabled(boolean enable) {
        return this;
    }

    public MaterialBarcodeScannerBuilder withFrontfacingCamera() {
        frontCamera = true;
        return this;
    }

    public MaterialBarcodeScannerBuilder withBackfacingCamera() {
        frontCamera = false;
        return this;
    }

    public MaterialBarcodeScannerBuilder withCenterTracker() {
        return this;
    }

    public MaterialBarcodeScannerBuilder withText(String text) {
        return this;
    }

    public MaterialBarcodeScannerBuilder withResultListener(MaterialBarcodeScanner.OnResultListener listener) {
        this.listener = listener;
        return this;
    }

    public MaterialBarcodeScanner build() {
        return new MaterialBarcodeScanner(this);
    }
}
