/*
 * What zxing read from a barcode: its text, format, raw bytes and the metadata of MetadataKey's
 * kinds that the reader found (null when it found none).
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;

import java.util.EnumMap;
import java.util.Map;

public final class DecodedBarcode {
    public final String text;
    public final BarcodeFormat format;
    public final byte[] rawBytes;
    public final Map<MetadataKey, Object> metadata;

    public DecodedBarcode(Result result) {
        this.text = result.getText();
        this.format = result.getBarcodeFormat();
        this.rawBytes = result.getRawBytes();
        Map<ResultMetadataType, Object> found = result.getResultMetadata();
        this.metadata = found == null ? null : new EnumMap<>(MetadataKey.class);
        if (found != null) {
            for (MetadataKey key : MetadataKey.values()) {
                Object value = found.get(ResultMetadataType.valueOf(key.name()));
                if (value != null) {
                    metadata.put(key, value);
                }
            }
        }
    }
}
