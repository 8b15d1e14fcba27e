package com.android.camera.exif;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Parsed EXIF state: up to five IFDs indexed by id, an optional thumbnail, and numbered raw
 * sections.
 */
class ExifData {

    private final ByteOrder byteOrder;
    /**
     * Indexed by IFD id. The length must match the bound of 5 used in equals.
     */
    private final IfdData[] ifdData = new IfdData[5]; //EXIF标签
    private byte[] thumbnail;
    private ArrayList sections = new ArrayList(); //块
	
	protected IfdData getIfdData(int i){
		// Out-of-range ids give null instead of throwing.
		if(ExifTag.isValidIfd(i))
			return ifdData[i];
		else
			return null;
	}
	
	protected ExifTag addTag(ExifTag exiftag){
		if(exiftag != null){
			int i = exiftag.getIfd();
			if(ExifTag.isValidIfd(i)){
				IfdData ifddata = ifdData[i];
				// An IFD is created the first time a tag is added to it.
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
		
		// An empty result comes back as null, not as an empty list, so callers must check for
		// null.
		if(arraylist.size() == 0)
			arraylist = null;
			
		return arraylist;
	}
	
	protected void setIfdData(IfdData ifddata){
		// Replaces any IFD already stored under the same id.
		ifdData[ifddata.getId()] = ifddata;
	}

    ExifData(ByteOrder byteorder) {
        byteOrder = byteorder;
    }

    protected void removeTag(short tag, int ifd) {
        // Unlike getIfdData, ifd is not range-checked here; an id outside 0 to 4 throws
        // ArrayIndexOutOfBoundsException.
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

    protected void setSection(int i, byte[] abyte0) {
        // Setting past the end pads with nulls, e.g. with one section, setSection(3, x) adds nulls
        // at 1 and 2 and x at 3.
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
        // Comparing byte orders by reference works because ByteOrder has only two constant
        // instances.
        if(exifdata.byteOrder != byteOrder || exifdata.sections.size() != sections.size() || !Arrays.equals(exifdata.thumbnail, thumbnail))
            return false;
        for(int i = 0; i < sections.size(); i++)
            if(!Arrays.equals((byte[])exifdata.sections.get(i), (byte[])sections.get(i)))
                return false;

        for(int j = 0; j < 5; j++)
        {
            IfdData ifddata1 = exifdata.getIfdData(j);
            IfdData ifddata = getIfdData(j);
            // A pair is skipped when both entries are the same object or the other object's IFD is
            // null. Only otherwise is IfdData.equals consulted.
            if(ifddata1 != ifddata && ifddata1 != null && !ifddata1.equals(ifddata))
                return false;
        }

        return true;
    }
}
