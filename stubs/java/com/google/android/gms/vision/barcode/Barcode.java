// Stand-in for Play services' vision Barcode, which no registry here serves: the decoded text.
package com.google.android.gms.vision.barcode;

public class Barcode {

    public String rawValue;
}
