/*
 * The facts about a decoded barcode that the scan result passes on; each is named as in zxing's
 * ResultMetadataType.
 */
package unnamed;

public enum MetadataKey { UPC_EAN_EXTENSION, ORIENTATION, ERROR_CORRECTION_LEVEL, BYTE_SEGMENTS }
