/*
 * Encodes the current account name as a QR code and shows it in an image view. createQrCodeBitmap
 * asks ZXing's MultiFormatWriter for a bit matrix, maps each module to a black or white ARGB
 * pixel, and copies the pixel array into a bitmap. initView calls it with a 300 dp square
 * converted to pixels.
 */
package com.sylarex.smartPartner.activity.more;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.DensityUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QRCodeActivity extends BaseActivity {

    private ImageView qrCodeView;

    /**
     * Returns null when encoding fails: on WriterException through the still-null bitmap, and on
     * IllegalArgumentException directly.
     */
    public static Bitmap createQrCodeBitmap(String string, int widthPix, int heightPix) {
        MultiFormatWriter writer = new MultiFormatWriter();
        Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
        // Level H is the highest QR error-correction level, and UTF-8 lets non-ASCII account names
        // be encoded.
        hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        Bitmap bitmap = null;
        try {
            BitMatrix matrix = writer.encode(string, BarcodeFormat.QR_CODE, widthPix, heightPix,
                    hst);
            // Pixels are stored row by row at index y * widthPix + x. For example, with a width of
            // 600, the pixel at x = 2, y = 1 lands at index 602.
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        // Set bits become opaque black and clear bits become opaque white, so the
                        // code has a solid white background rather than a transparent one.
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }
            bitmap =  Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            return null;
        }
        return bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        initView();
    }

    @Override
    public void initView() {
        qrCodeView = findViewById(R.id.qrCode);
        Bitmap qrcodeBitmap = createQrCodeBitmap(Global.soLib.accountHandle.getCurUsername(),
                DensityUtil.dp2px(context, 300),
                DensityUtil.dp2px(context, 300));
        qrCodeView.setImageBitmap(qrcodeBitmap);
    }

}
