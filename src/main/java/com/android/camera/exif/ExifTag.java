package com.android.camera.exif;

/**
 * One EXIF entry: its tag id, the IFD it belongs to, its TIFF data type, component count and the
 * raw value bytes in the byte order of the {@link ExifData} that holds it.
 */
class ExifTag {
    /** IFD ids, as in the gallery3d exif set. */
    static final int IFD_0 = 0;
    static final int IFD_1 = 1;
    static final int IFD_EXIF = 2;
    static final int IFD_INTEROPERABILITY = 3;
    static final int IFD_GPS = 4;

    static final short TYPE_UNSIGNED_SHORT = 3;
    static final short TYPE_UNSIGNED_LONG = 4;

    /** Bytes per component, indexed by TIFF data type (1 to 12). */
    private static final int[] TYPE_SIZES = {0, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8};

    private final short tagId;
    private final short dataType;
    private final int componentCount;
    private final int ifd;
    private final byte[] value;

    ExifTag(short tagId, short dataType, int componentCount, int ifd, byte[] value) {
        this.tagId = tagId;
        this.dataType = dataType;
        this.componentCount = componentCount;
        this.ifd = ifd;
        this.value = value;
    }

    static boolean isValidIfd(int ifd) {
        return ifd >= IFD_0 && ifd <= IFD_GPS;
    }

    /** Bytes per component of {@code type}; 0 for a type TIFF does not define. */
    static int getTypeSize(short type) {
        return type > 0 && type < TYPE_SIZES.length ? TYPE_SIZES[type] : 0;
    }

    short getTagId() {
        return tagId;
    }

    short getDataType() {
        return dataType;
    }

    int getComponentCount() {
        return componentCount;
    }

    int getIfd() {
        return ifd;
    }

    byte[] getValue() {
        return value;
    }
}
