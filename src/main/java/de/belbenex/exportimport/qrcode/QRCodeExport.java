package de.belbenex.exportimport.qrcode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * <p>
 * This class displays the current chart setting as a QR-Code
 * in a dialog, so another user (using this app
 * on another device) can scan it to see the chart
 * on his device.
 * </p><p/><p>
 * This class uses the zxing encoder to encode the current settings in a QR code image.
 * </p>
 *
 * @see <a href="http://en.wikipedia.org/wiki/QR_code">QR code definition</a>
 * <p/>
 */
public class QRCodeExport {
    /**
     * The value serves as both the requested width and height of the code, and as the row stride
     * when the pixels are copied into the bitmap.
     */
    private Context context;
    private final int QRcodeWidth;

    /**
     * Class constructor calls {@link #showQRDialog()} when
     * instantiated.
     *
     * @param context
     * @param sizePx edge length of the code image in pixels
     */
    public QRCodeExport(Context context, int sizePx) {
        this.context = context;
        this.QRcodeWidth = sizePx;
        // The dialog appears as soon as the object is built, so creating an instance is all a
        // caller needs to do.
        showQRDialog();

    }

    /**
     * This function shows the dialog with the QR code generated
     * from the current chart setting.
     */
    private void showQRDialog() {
        Bitmap bitmap = null;
        try {
            // If encoding throws a WriterException, no dialog is built and the exception is only
            // printed.
            bitmap = textToImageEncode(generateQRCodeString());
            final Dialog dialog = new Dialog(context, Core.DIALOG_THEME);
            dialog.setContentView(R.layout.dialog_qr_code);
            TextView headline = (TextView) dialog.findViewById(R.id.dialogHeadline);
            headline.setText("QR-Code: " + Core.chart.getChartData().getName());

            ImageView imageView = (ImageView) dialog.findViewById(R.id.qrCodeView);
            imageView.setImageBitmap(bitmap);
            dialog.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    /**
     * This function generates the data-string for the QR code and
     * returns it
     *
     * @return all current settings as one-liner string
     */
    String generateQRCodeString() {
        int unknownTime = 0;
        // The birth-time-unknown flag is written as 1, otherwise 0.
        if (Core.chart.getChartData().isBirthTimeUnknown()) unknownTime = 1;
        // The chart type is written as its QR id: male 1, female 0, the others their own number.
        int gender = Core.chart.getChartData().getCharttype().getQrCodeID();
        // This gives 14 digits with a 24-hour clock, e.g. 3 Feb 2001 04:05:06 becomes
        // 20010203040506.
        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyyMMddHHmmss");
        // Text values are percent-encoded (see encode), and keys keep this order in the string.
        String qrCodeString = "astroworx2://radix?" +
                "gn=" + encode(Core.chart.getChartData().getForename()) +
                "&ln=" + encode(Core.chart.getChartData().getLastname()) +
                "&g=" + gender +
                "&bd=" + fmt.print(Core.chart.getChartData().getChartDate()) +
                "&tu=" + unknownTime +
                "&lid=" + Core.chart.getChartData().getBirthLocation().getCityID() +
                "&lcc=" + Core.chart.getChartData().getBirthLocation().getIso() +
                "&lcr=" + encode(Core.chart.getChartData().getBirthLocation().getRegion()) +
                "&lcy=" + encode(Core.chart.getChartData().getBirthLocation().getCity()) +
                "&ltz=" + Core.chart.getChartData().getBirthLocation().getTimezone() +
                "&lto=" + Core.chart.getChartData().getBirthOffset() / 1000 +
                "&llng=" + Core.chart.getChartData().getBirthLocation().getLongitude() +
                "&llat=" + Core.chart.getChartData().getBirthLocation().getLatitude() +
                "&rid=" + Core.chart.getChartData().getResidenceLocation().getCityID() +
                "&rcc=" + Core.chart.getChartData().getResidenceLocation().getIso() +
                "&rcr=" + encode(Core.chart.getChartData().getResidenceLocation().getRegion()) +
                "&rcy=" + encode(Core.chart.getChartData().getResidenceLocation().getCity()) +
                "&rtz=" + Core.chart.getChartData().getResidenceLocation().getTimezone() +
                "&rto=" + Core.chart.getChartData().getResidenceLocation().getOffsetDurationInMilis() / 1000 +
                "&rlng=" + Core.chart.getChartData().getResidenceLocation().getLongitude() +
                "&rlat=" + Core.chart.getChartData().getResidenceLocation().getLatitude() +
                "&hs=" + Core.chart.getChartData().getHouseSystem().getHouseID() +
                "&xp=" + Core.chart.getChartData().getShowPlanets() +
                "&xa=" + Core.chart.getChartData().getShowAspects() +
                "&cg=" + Core.chart.getChartData().getChartGroup();
        return qrCodeString;
    }

    /**
     * ImportQRCode URL-decodes the whole text before it reads the query, and reading a query
     * parameter decodes it once more, so a text value is encoded twice.
     */
    private static String encode(String value) {
        return Uri.encode(Uri.encode(value));
    }

    /**
     * This function is generating the actual QR code with the
     * use of Google ZXing library.
     *
     * @param Value string for the QR code
     * @return generated QR code with all settings
     * @throws WriterException
     */
    Bitmap textToImageEncode(String Value) throws WriterException {
        BitMatrix bitMatrix;
        Bitmap bitmap = null;
        try {
            // QR_CODE reached through DATA_MATRIX still resolves to QR_CODE, because enum
            // constants are static members.
            bitMatrix = new MultiFormatWriter().encode(Value, BarcodeFormat.DATA_MATRIX.QR_CODE, QRcodeWidth, QRcodeWidth, null);
        } catch (IllegalArgumentException Illegalargumentexception) {
            // If the encoder rejects the input, this returns null, and the dialog then shows no
            // image.
            return bitmap;
        }
        int bitMatrixWidth = bitMatrix.getWidth();
        int bitMatrixHeight = bitMatrix.getHeight();
        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];
        for (int y = 0; y < bitMatrixHeight; y++) {
            int offset = y * bitMatrixWidth;
            for (int x = 0; x < bitMatrixWidth; x++) {
                // Pixels are stored row by row at index y * width + x, with set modules black and
                // the rest white.
                pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // The image holds only black and white, so the 16-bit ARGB_4444 format loses nothing.
        bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444);
        // The stride is QRcodeWidth, while the rows of the pixel array are bitMatrixWidth long, so
        // the two must be equal.
        bitmap.setPixels(pixels, 0, QRcodeWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }
}
