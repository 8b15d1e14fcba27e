/*
 * Holds parsed EXIF metadata for a JPEG and converts it to and from bytes. read finds the APP1
 * Exif segment with findExifSegment. readIfd then walks the TIFF block from IFD 0, recursing into
 * the Exif, GPS, interoperability and next IFDs, storing ordinary entries through addTag and
 * pulling out the thumbnail bytes. writeExif goes the other way: toTiff rebuilds a TIFF block from
 * the stored tags, adding the pointer and thumbnail entries itself, and the result replaces the
 * old segment right after the SOI marker. Tags, thumbnail and sections are mutable state shared by
 * these methods and by callers through the protected accessors.
 */
package com.android.camera.exif;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Parsed EXIF state: up to five IFDs indexed by id, an optional thumbnail, and numbered raw
 * sections. {@link #read} parses it from a JPEG and {@link #writeExif} puts it back into one.
 */
public class ExifData {
    /**
     * Ids and markers follow the TIFF/EXIF and JPEG formats; readIfd does not store the pointer
     * and thumbnail-location tags, and toTiff writes them afresh.
     */
    private static final short TAG_ORIENTATION = 0x0112;
    private static final short TAG_EXIF_IFD = (short) 0x8769;
    private static final short TAG_GPS_IFD = (short) 0x8825;
    private static final short TAG_INTEROPERABILITY_IFD = (short) 0xA005;
    private static final short TAG_THUMBNAIL_OFFSET = 0x0201;
    private static final short TAG_THUMBNAIL_LENGTH = 0x0202;
    private static final int MARKER_SOI = 0xFFD8;
    private static final int MARKER_APP1 = 0xFFE1;
    private static final int MARKER_SOS = 0xFFDA;
    /**
     * Six-byte identifier between the APP1 length field and the TIFF block.
     */
    private static final byte[] EXIF_HEADER = {'E', 'x', 'i', 'f', 0, 0};
    /** The order IFDs are written in; each one's offset is known before the IFD that points to it is patched. */
    private static final int[] WRITE_ORDER = {ExifTag.IFD_0, ExifTag.IFD_EXIF, ExifTag.IFD_INTEROPERABILITY,
            ExifTag.IFD_GPS, ExifTag.IFD_1};

    private final ByteOrder byteOrder;
    /**
     * Indexed by IFD id; a null slot means that IFD has not been created.
     */
    private final IfdData[] ifdData = new IfdData[5]; //EXIF标签
    private byte[] thumbnail;
    /**
     * Raw byte arrays by index; setSection can leave null entries as padding.
     */
    private ArrayList sections = new ArrayList(); //块
	
	/**
	 * An id that ExifTag.isValidIfd rejects gives null instead of an exception.
	 */
	protected IfdData getIfdData(int i){
		if(ExifTag.isValidIfd(i))
			return ifdData[i];
		else
			return null;
	}
	
	/**
	 * Creates the IfdData for the tag's IFD on first use. Returns null, adding nothing, for a null
	 * tag or an invalid IFD id, and otherwise whatever IfdData.addTag returns.
	 */
	protected ExifTag addTag(ExifTag exiftag){
		if(exiftag != null){
			int i = exiftag.getIfd();
			if(ExifTag.isValidIfd(i)){
				IfdData ifddata = ifdData[i];
				if(ifddata == null){
					ifddata = new IfdData(i);
					ifdData[i] = ifddata;
				}
				ExifTag exiftag1 = ifddata.addTag(exiftag);
				return exiftag1;
			}
		}
		return null;
	}
	
	/**
	 * Tags come in IFD id order; the result is null, not an empty list, when no IFD holds a tag.
	 */
	protected List getAllTags(){
		ArrayList arraylist = new ArrayList();
		for(int i = 0; i < ifdData.length; i++){
			IfdData ifddata = ifdData[i];
			if(ifddata == null)
				continue;
			ExifTag aexiftag[] = ifddata.getAllTags();
			if(aexiftag != null)
				Collections.addAll(arraylist, aexiftag);
		}
		
		if(arraylist.size() == 0)
			arraylist = null;
			
		return arraylist;
	}
	
	/**
	 * Replaces whatever was stored under the IFD's own id.
	 */
	protected void setIfdData(IfdData ifddata){
		ifdData[ifddata.getId()] = ifddata;
	}

    ExifData(ByteOrder byteorder) {
        byteOrder = byteorder;
    }

    /**
     * ifd must be below 5 because the array is indexed directly; a missing IFD makes this a no-op.
     */
    protected void removeTag(short tag, int ifd) {
        IfdData ifddata = ifdData[ifd];
        if(ifddata == null)
            return;
        else {
            ifddata.removeTag(tag);
            return;
        }
    }

    protected int getSectionCount() {
        return sections.size();
    }

    /**
     * Same direct indexing as removeTag; a missing IFD gives null.
     */
    protected ExifTag getTag(short tag, int ifd) {
        IfdData ifddata = ifdData[ifd];
        return ifddata != null ? ifddata.getTag(tag) : null;
    }

    protected void setThumbnail(byte[] abyte0) {
        thumbnail = abyte0;
    }

    protected byte[] getSection(int i) {
        return (byte[])sections.get(i);
    }

    /**
     * Pads with nulls up to index i: with two sections, setSection(4, x) adds null at 2 and 3,
     * then x at 4.
     */
    protected void setSection(int i, byte[] abyte0) {
        if(i < sections.size())
        {
            sections.set(i, abyte0);
        } else
        {
            for(int j = sections.size(); j < i; j++)
            {
                sections.add(null);
            }
            sections.add(abyte0);
        }
    }

    protected byte[] getThumbnail() {
        return thumbnail;
    }

    protected ByteOrder getByteOrder() {
        return byteOrder;
    }

    protected boolean hasThumbnail() {
        return thumbnail != null;
    }

    protected boolean hasSections() {
        return sections.size() != 0;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        if(!(obj instanceof ExifData))
            return false;
        ExifData exifdata = (ExifData)obj;
        // Thumbnail and sections compare by content, and byte order by identity, which works
        // because ByteOrder has only its two constants.
        if(exifdata.byteOrder != byteOrder || exifdata.sections.size() != sections.size() || !Arrays.equals(exifdata.thumbnail, thumbnail))
            return false;
        for(int i = 0; i < sections.size(); i++)
            if(!Arrays.equals((byte[])exifdata.sections.get(i), (byte[])sections.get(i)))
                return false;

        for(int j = 0; j < 5; j++)
        {
            IfdData ifddata1 = exifdata.getIfdData(j);
            IfdData ifddata = getIfdData(j);
            // A pair is skipped when both entries are the same object. Otherwise a null on one side
            // only is a difference, and IfdData.equals decides the rest.
            if(ifddata1 != ifddata && (ifddata1 == null || !ifddata1.equals(ifddata)))
                return false;
        }

        return true;
    }

    /**
     * Parses the Exif APP1 segment of {@code jpeg}. A JPEG without one, or with one that can't be
     * parsed, gives an empty ExifData.
     */
    public static ExifData read(byte[] jpeg) {
        // Any IOException or RuntimeException from parsing, such as a short read or an offset out
        // of range, falls through to the empty result below.
        try {
            int[] segment = findExifSegment(jpeg);
            if (segment != null) {
                // The TIFF block starts after the marker, the length field and the 6-byte header,
                // and ends with the segment, whose length counts its own two bytes. A segment at 2
                // with length 100 gives bytes 12 to 104.
                byte[] tiff = Arrays.copyOfRange(jpeg, segment[0] + 4 + EXIF_HEADER.length, segment[0] + 2 + segment[1]);
                // TIFF blocks begin with "II" for little-endian or "MM" for big-endian; anything
                // not starting with 'I' is read as big-endian.
                ExifData data = new ExifData(tiff[0] == 'I' ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
                // Bytes 4 to 7 of the TIFF header hold IFD 0's offset, in the block's own byte
                // order.
                data.readIfd(tiff, ByteBuffer.wrap(tiff).order(data.byteOrder).getInt(4), ExifTag.IFD_0);
                return data;
            }
        } catch (IOException | RuntimeException e) {
            // A broken segment counts as none.
        }
        return new ExifData(ByteOrder.BIG_ENDIAN);
    }

    /** The picture's rotation in degrees (0, 90, 180 or 270) from the orientation tag; 0 without one. */
    public int getOrientation() {
        ExifTag tag = getTag(TAG_ORIENTATION, ExifTag.IFD_0);
        if (tag == null || tag.getValue().length < 2) {
            return 0;
        }
        // Only the first two bytes are read as a short. EXIF orientation 3 is upside down, 6 needs
        // a 90-degree turn and 8 a 270-degree one; 1 and the mirrored values give 0.
        switch (ByteBuffer.wrap(tag.getValue()).order(byteOrder).getShort()) {
            case 3:
                return 180;
            case 6:
                return 90;
            case 8:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Returns {@code jpeg} with its Exif segment replaced by this data's tags and thumbnail (or
     * removed, where this data holds none).
     */
    public byte[] writeExif(byte[] jpeg) throws IOException {
        int[] segment = findExifSegment(jpeg);
        ByteArrayOutputStream out = new ByteArrayOutputStream(jpeg.length + 0x10000);
        // Copies the SOI marker; the new segment goes right after it, ahead of every other
        // segment.
        out.write(jpeg, 0, 2);
        byte[] tiff = toTiff();
        if (tiff != null) {
            // The length field counts itself, the header and the TIFF block; toTiff's buffer
            // capacity keeps this at most 65533, within 16 bits.
            int length = 2 + EXIF_HEADER.length + tiff.length;
            out.write(MARKER_APP1 >> 8);
            out.write(MARKER_APP1 & 0xff);
            out.write(length >> 8);
            out.write(length & 0xff);
            out.write(EXIF_HEADER);
            out.write(tiff);
        }
        if (segment == null) {
            out.write(jpeg, 2, jpeg.length - 2);
        } else {
            int end = segment[0] + 2 + segment[1];
            // Keeps the segments between SOI and the old Exif segment, then resumes after it, so
            // the old one is dropped.
            out.write(jpeg, 2, segment[0] - 2);
            out.write(jpeg, end, jpeg.length - end);
        }
        return out.toByteArray();
    }

    /**
     * Walks the JPEG's segments up to the scan data and gives the Exif APP1 segment as
     * {offset of its marker, its length field}, or null.
     */
    private static int[] findExifSegment(byte[] jpeg) throws IOException {
        OrderedInputStream in = new OrderedInputStream(new ByteArrayInputStream(jpeg));
        in.setByteOrder(ByteOrder.BIG_ENDIAN);
        // Fewer than four bytes, or no leading SOI, gives null.
        if (jpeg.length < 4 || (in.readShort() & 0xffff) != MARKER_SOI) {
            return null;
        }
        while (in.getPosition() + 4 <= jpeg.length) {
            int start = in.getPosition();
            int marker = in.readShort() & 0xffff;
            int length = in.readShort() & 0xffff;
            // The search stops at start-of-scan, since compressed image data follows it, and at
            // anything not shaped like a marker.
            if (marker == MARKER_SOS || (marker >> 8) != 0xff) {
                return null;
            }
            // Needs room for the header plus an 8-byte TIFF header, a segment that fits inside the
            // array, and the Exif identifier right after the length field.
            if (marker == MARKER_APP1 && length >= 2 + EXIF_HEADER.length + 8 && start + 2 + length <= jpeg.length
                    && Arrays.equals(Arrays.copyOfRange(jpeg, start + 4, start + 4 + EXIF_HEADER.length), EXIF_HEADER)) {
                return new int[]{start, length};
            }
            // A segment at 20 with length 16 ends at 38, where the next marker is read.
            in.skipTo(start + 2 + length);
        }
        return null;
    }

    /** Reads the IFD at {@code offset} of the TIFF block, the IFDs it points to, and IFD 0's successor IFD 1. */
    private void readIfd(byte[] tiff, int offset, int ifd) throws IOException {
        // Each call opens its own stream over the whole block and skips to offset, so recursion
        // never moves the caller's read position.
        OrderedInputStream in = new OrderedInputStream(new ByteArrayInputStream(tiff));
        in.setByteOrder(byteOrder);
        in.skipTo(offset);
        // Each entry is 12 bytes: tag, type, component count, then a 4-byte field holding the
        // value when it fits, or its offset otherwise.
        int count = in.readShort() & 0xffff;
        int thumbnailOffset = 0;
        int thumbnailLength = 0;
        for (int i = 0; i < count; i++) {
            short tagId = in.readShort();
            short type = in.readShort();
            int components = in.readInt();
            int size = ExifTag.getTypeSize(type) * components;
            // A size that overflowed to negative or exceeds the block is skipped by jumping over
            // the entry's 4-byte value field.
            if (size < 0 || size > tiff.length) {
                in.skip(4);
                continue;
            }
            byte[] value;
            if (size <= 4) {
                value = new byte[size];
                in.read(value, 0, size);
                // Inline values are left-aligned, so the padding is skipped to keep the next entry
                // 12 bytes on.
                in.skip(4 - size);
            } else {
                int valueOffset = in.readInt();
                value = Arrays.copyOfRange(tiff, valueOffset, valueOffset + size);
            }
            // Only 4-byte values are decoded as the offset or length used by pointer and thumbnail
            // tags; others give 0.
            int number = size == 4 ? ByteBuffer.wrap(value).order(byteOrder).getInt() : 0;
            // Each pointer is followed only from the IFD that holds it in the format: Exif and GPS
            // from IFD 0, interoperability from Exif.
            if (tagId == TAG_EXIF_IFD) {
                if (ifd == ExifTag.IFD_0) {
                    readIfd(tiff, number, ExifTag.IFD_EXIF);
                }
            } else if (tagId == TAG_GPS_IFD) {
                if (ifd == ExifTag.IFD_0) {
                    readIfd(tiff, number, ExifTag.IFD_GPS);
                }
            } else if (tagId == TAG_INTEROPERABILITY_IFD) {
                if (ifd == ExifTag.IFD_EXIF) {
                    readIfd(tiff, number, ExifTag.IFD_INTEROPERABILITY);
                }
            } else if (ifd == ExifTag.IFD_1 && tagId == TAG_THUMBNAIL_OFFSET) {
                thumbnailOffset = number;
            } else if (ifd == ExifTag.IFD_1 && tagId == TAG_THUMBNAIL_LENGTH) {
                thumbnailLength = number;
            } else {
                addTag(new ExifTag(tagId, type, components, ifd, value));
            }
        }
        // Both must be positive; the thumbnail becomes a copy of that range of the block.
        if (thumbnailOffset > 0 && thumbnailLength > 0) {
            setThumbnail(Arrays.copyOfRange(tiff, thumbnailOffset, thumbnailOffset + thumbnailLength));
        }
        // IFD 0's entries are followed by the 4-byte offset of the next IFD, read here as IFD 1
        // when positive.
        if (ifd == ExifTag.IFD_0) {
            int next = in.readInt();
            if (next > 0) {
                readIfd(tiff, next, ExifTag.IFD_1);
            }
        }
    }

    /** The TIFF block holding this data's IFDs and thumbnail, or null when there is nothing to write. */
    private byte[] toTiff() {
        // An IFD is written when it holds tags or a thumbnail, and pointer targets pull in their
        // parents: interoperability needs Exif, and Exif, GPS or IFD 1 need IFD 0.
        boolean[] present = new boolean[ifdData.length];
        for (int i = 0; i < ifdData.length; i++) {
            present[i] = ifdData[i] != null && ifdData[i].getAllTags().length > 0;
        }
        present[ExifTag.IFD_1] |= thumbnail != null;
        present[ExifTag.IFD_EXIF] |= present[ExifTag.IFD_INTEROPERABILITY];
        present[ExifTag.IFD_0] |= present[ExifTag.IFD_EXIF] || present[ExifTag.IFD_GPS] || present[ExifTag.IFD_1];
        if (!present[ExifTag.IFD_0]) {
            return null;
        }
        // Capacity is 65525 bytes so writeExif's length field fits in 16 bits; a larger block
        // throws BufferOverflowException.
        ByteBuffer buf = ByteBuffer.allocate(0xFFFF - 2 - EXIF_HEADER.length - 2).order(byteOrder);
        // TIFF header: byte-order mark, the number 42, and IFD 0's offset 8, right after the
        // header.
        buf.put((byte) (byteOrder == ByteOrder.LITTLE_ENDIAN ? 'I' : 'M'));
        buf.put((byte) (byteOrder == ByteOrder.LITTLE_ENDIAN ? 'I' : 'M'));
        buf.putShort((short) 42);
        buf.putInt(8);
        int[] offsets = new int[ifdData.length];
        // Positions of the value fields that get the offsets of the IFDs (and thumbnail) written later.
        List<int[]> patches = new ArrayList<>();
        int nextIfdLink = 0;
        for (int id : WRITE_ORDER) {
            if (!present[id]) {
                continue;
            }
            // Works on a copy so the pointer and thumbnail entries added below stay out of the
            // stored IFDs.
            IfdData ifd = new IfdData(id);
            if (ifdData[id] != null) {
                for (ExifTag tag : ifdData[id].getAllTags()) {
                    ifd.addTag(tag);
                }
            }
            // Pointer values start as 0; their positions are recorded below and filled in once
            // every offset is known.
            if (id == ExifTag.IFD_0 && present[ExifTag.IFD_EXIF]) {
                ifd.addTag(pointer(TAG_EXIF_IFD, id, 0));
            }
            if (id == ExifTag.IFD_0 && present[ExifTag.IFD_GPS]) {
                ifd.addTag(pointer(TAG_GPS_IFD, id, 0));
            }
            if (id == ExifTag.IFD_EXIF && present[ExifTag.IFD_INTEROPERABILITY]) {
                ifd.addTag(pointer(TAG_INTEROPERABILITY_IFD, id, 0));
            }
            if (id == ExifTag.IFD_1 && thumbnail != null) {
                ifd.addTag(pointer(TAG_THUMBNAIL_OFFSET, id, 0));
                ifd.addTag(pointer(TAG_THUMBNAIL_LENGTH, id, thumbnail.length));
            }
            ExifTag[] tags = ifd.getAllTags();
            offsets[id] = buf.position();
            buf.putShort((short) tags.length);
            // Out-of-line values follow the count, the 12-byte entries and the next link. With 3
            // entries at 8, the entries take 10 to 45, the link 46 to 49, and values begin at 50.
            int data = buf.position() + 12 * tags.length + 4;
            for (ExifTag tag : tags) {
                byte[] value = tag.getValue();
                buf.putShort(tag.getTagId());
                buf.putShort(tag.getDataType());
                buf.putInt(tag.getComponentCount());
                if (value.length <= 4) {
                    // Every inline entry is recorded, but only pointer and thumbnail-offset ids
                    // are rewritten later.
                    patches.add(new int[]{tag.getTagId(), buf.position()});
                    buf.put(value);
                    for (int k = value.length; k < 4; k++) {
                        buf.put((byte) 0);
                    }
                } else {
                    // Writes the value out of line, then returns to the entry list. data is
                    // rounded up to even, so a value ending at 57 puts the next one at 58.
                    buf.putInt(data);
                    int entryEnd = buf.position();
                    ((Buffer) buf).position(data);
                    buf.put(value);
                    data = (buf.position() + 1) & ~1;
                    ((Buffer) buf).position(entryEnd);
                }
            }
            // Only IFD 0's next link is remembered, since IFD 1 is the only IFD chained after
            // another.
            if (id == ExifTag.IFD_0) {
                nextIfdLink = buf.position();
            }
            buf.putInt(0);
            ((Buffer) buf).position(data);
        }
        // The thumbnail follows the last IFD's values.
        int thumbnailOffset = buf.position();
        if (thumbnail != null) {
            buf.put(thumbnail);
        }
        // Absolute puts leave the position, and so the block's final length, unchanged.
        for (int[] patch : patches) {
            short tagId = (short) patch[0];
            if (tagId == TAG_EXIF_IFD) {
                buf.putInt(patch[1], offsets[ExifTag.IFD_EXIF]);
            } else if (tagId == TAG_GPS_IFD) {
                buf.putInt(patch[1], offsets[ExifTag.IFD_GPS]);
            } else if (tagId == TAG_INTEROPERABILITY_IFD) {
                buf.putInt(patch[1], offsets[ExifTag.IFD_INTEROPERABILITY]);
            } else if (tagId == TAG_THUMBNAIL_OFFSET) {
                buf.putInt(patch[1], thumbnailOffset);
            }
        }
        if (present[ExifTag.IFD_1]) {
            buf.putInt(nextIfdLink, offsets[ExifTag.IFD_1]);
        }
        return Arrays.copyOf(buf.array(), buf.position());
    }

    /**
     * A single unsigned-long entry holding value in this data's byte order.
     */
    private ExifTag pointer(short tagId, int ifd, int value) {
        byte[] bytes = ByteBuffer.allocate(4).order(byteOrder).putInt(value).array();
        return new ExifTag(tagId, ExifTag.TYPE_UNSIGNED_LONG, 1, ifd, bytes);
    }
}
