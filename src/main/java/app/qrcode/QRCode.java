/*
 * Holds the mode, error-correction bits, version, mask pattern and module matrix of one QR code in
 * public fields, and prints them as a multi-line block between << and >>.
 */
package app.qrcode;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Mode;
import com.google.zxing.qrcode.decoder.Version;

public final class QRCode {
    public Mode mode;
    public int ecLevel;
    public Version version;
    public int maskPattern;
    public ByteMatrix matrix;

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder(200);
        builder.append("<<\n");
        builder.append(" mode: ");
        builder.append(this.mode);
        builder.append("\n ecLevel: ");
        // ecLevel is kept as raw bits and turned into an ErrorCorrectionLevel only for display, so
        // it must hold bits that forBits accepts.
        builder.append(ErrorCorrectionLevel.forBits(this.ecLevel));
        builder.append("\n version: ");
        builder.append(this.version);
        builder.append("\n maskPattern: ");
        builder.append(this.maskPattern);
        if (this.matrix == null) {
            builder.append("\n matrix: null\n");
        } else {
            builder.append("\n matrix:\n");
            builder.append(this.matrix);
        }
        builder.append(">>\n");
        String result = builder.toString();
        return result;
    }
}
