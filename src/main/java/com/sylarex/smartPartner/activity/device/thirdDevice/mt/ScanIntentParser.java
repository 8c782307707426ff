/*
 * Reads which barcode formats a scan request asks for, from intent extras or URI query parameters.
 * An explicit comma list in SCAN_FORMATS takes precedence over SCAN_MODE. Null means no
 * restriction, so the decoder tries every format.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.mt;

import android.content.Intent;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;

/** The barcode formats a scan request asks for ("SCAN_MODE" / "SCAN_FORMATS"); null means any. */
final class ScanIntentParser {
    static final Collection<BarcodeFormat> PRODUCT_FORMATS = EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.EAN_13, BarcodeFormat.EAN_8);
    static final Collection<BarcodeFormat> QR_CODE_FORMATS = EnumSet.of(BarcodeFormat.QR_CODE);

    private ScanIntentParser() {
    }

    static Collection<BarcodeFormat> parseIntent(Intent intent) {
        return parse(intent.getStringExtra("SCAN_MODE"), intent.getStringExtra("SCAN_FORMATS"));
    }

    static Collection<BarcodeFormat> parseUri(Uri uri) {
        return parse(uri.getQueryParameter("SCAN_MODE"), uri.getQueryParameter("SCAN_FORMATS"));
    }

    private static Collection<BarcodeFormat> parse(String mode, String formats) {
        // When SCAN_FORMATS is present, SCAN_MODE is not read at all.
        if (formats != null) {
            Collection<BarcodeFormat> result = EnumSet.noneOf(BarcodeFormat.class);
            for (String name : formats.split(",")) {
                try {
                    // Names are trimmed and must match BarcodeFormat exactly; "QR_CODE, EAN_8,
                    // FOO" gives QR_CODE and EAN_8.
                    result.add(BarcodeFormat.valueOf(name.trim()));
                } catch (IllegalArgumentException e) {
                    // unknown format names are skipped
                }
            }
            // A list with no known names gives null, which means any format, not none.
            return result.isEmpty() ? null : result;
        }
        // PRODUCT_MODE gives the four product formats: UPC_A, UPC_E, EAN_13 and EAN_8.
        if ("PRODUCT_MODE".equals(mode)) {
            return PRODUCT_FORMATS;
        }
        if ("QR_CODE_MODE".equals(mode)) {
            return QR_CODE_FORMATS;
        }
        // An unknown or missing mode gives null, meaning any format.
        return null;
    }
}
