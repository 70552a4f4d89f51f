package net.melroto.rock.image;

/**
 * One output size: a bounding box and a subdirectory name. The defaults are 520x390 in ".scaled"
 * when no setter is called. ImageUtil.scaleImage treats the box as a limit and keeps the aspect
 * ratio.
 */
public class ScaleSetting {
    private int scaleWidth = 520;
    private int scaleHeight = 390;
    private String scaleDirName = ".scaled";

    /**
     * @return Returns the scaleDirName.
     */
    public String getScaleDirName() {
        return scaleDirName;
    }
    /**
     * @return Returns the scaleHeight.
     */
    public int getScaleHeight() {
        return scaleHeight;
    }
    /**
     * @return Returns the scaleWidth.
     */
    public int getScaleWidth() {
        return scaleWidth;
    }
    /**
     * @param scaleWidth The scaleWidth to set.
     */
    public void setScaleWidth(int scaleWidth) {
        this.scaleWidth = scaleWidth;
    }
    /**
     * @param scaleHeight The scaleHeight to set.
     */
    public void setScaleHeight(int scaleHeight) {
        this.scaleHeight = scaleHeight;
    }
    /**
     * @param scaleDirName The scaleDirName to set.
     */
    public void setScaleDirName(String scaleDirName) {
        this.scaleDirName = scaleDirName;
    }
}
