package com.prisario.camera.view.mirror.model;

/**
 * One mirror effect of the mirror tool, read by MirrorView: how many tiles (2, 3 or 4), laid out
 * HORIZONTAL (0) or VERTICAL (1), each tile's flip (0 none, 1 horizontal, 2 vertical, 3 both), the
 * group's rotation, and an optional mask drawn over it. Id 0 is the "none" entry (the original).
 */
public class MirrorEntity {

    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;

    public static final int FLIP_NONE = 0;
    public static final int FLIP_HORIZONTAL = 1;
    public static final int FLIP_VERTICAL = 2;
    public static final int FLIP_BOTH = 3;

    private int id;
    private String name;
    private String thumbPath;
    private String maskPath;
    private int imageNumber;
    private int orientation;
    private float rotateDegree;
    private int oneImageType;
    private int twoImageType;
    private int threeImageType;
    private int fourImageType;

    public MirrorEntity() {
    }

    public MirrorEntity(int id, String name, int imageNumber, int orientation, float rotateDegree, int... imageTypes) {
        this.id = id;
        this.name = name;
        this.imageNumber = imageNumber;
        this.orientation = orientation;
        this.rotateDegree = rotateDegree;
        oneImageType = imageTypes.length > 0 ? imageTypes[0] : FLIP_NONE;
        twoImageType = imageTypes.length > 1 ? imageTypes[1] : FLIP_NONE;
        threeImageType = imageTypes.length > 2 ? imageTypes[2] : FLIP_NONE;
        fourImageType = imageTypes.length > 3 ? imageTypes[3] : FLIP_NONE;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getMaskPath() {
        return maskPath;
    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }

    public int getImageNumber() {
        return imageNumber;
    }

    public int getOrientation() {
        return orientation;
    }

    public float getRotateDegree() {
        return rotateDegree;
    }

    public int getOneImageType() {
        return oneImageType;
    }

    public int getTwoImageType() {
        return twoImageType;
    }

    public int getThreeImageType() {
        return threeImageType;
    }

    public int getFourImageType() {
        return fourImageType;
    }
}
