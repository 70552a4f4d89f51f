package net.melroto.mcms.web.modules.myphoto;

import java.io.File;
import java.util.List;

import net.melroto.mcms.web.WebAppSettings;
import net.melroto.rock.image.ImageUtil;

public class MyPhotoSettings {
	public static final String MYPHOTOSETTINGS_KEY = "myPhotoSettings";
	
	public static final String MYALBUM_CONFIG_DIR_NAME = ".myalbum";
	
	public static final String MYALBUM_XML = "myalbum.xml";
	
	public static final String DEFAULT_WORKING_DIR_NAME = "work";
	
	public static final int DEFAULT_NUMBER_OF_COLUMNS = 5;
	
	public static final String DEFAULT_PATH_SEPARATOR_DISPLAY = ">";
	
	/**
	 * Root directory containing MyPhoto configuration files.
	 */
	private static String myAlbumConfigDir;
	
	private static String myAlbumXmlPath;
	
	private String workingDirName = DEFAULT_WORKING_DIR_NAME;

	private int numberOfColumns = DEFAULT_NUMBER_OF_COLUMNS;
	
	private String folderIcon;
	
	private String videoIcon;
    
    private String unknownMediaIcon;
	
	private String thumbnailDir;
	
	private int thumbnailWidth = ImageUtil.THUMBNAIL_WIDTH;
	
	private int thumbnailHeight = ImageUtil.THUMBNAIL_HEIGHT;
	
	private String scaledImageDir;
	
	private int scaledImageWidth;
	
	private int scaledImageHeight;
	
	private String scaledLargeImageDir;
	
	private int scaledLargeImageWidth;
	
	private int scaledLargeImageHeight;
    
	private List supportedPhotoFileExtensions;
	
	private List supportedVideoFileExtensions;
    
    private List supportedAudioFileExtensions;
	
	private String pathSeparatorDisplay = DEFAULT_PATH_SEPARATOR_DISPLAY;

    static {
		myAlbumConfigDir = new File(System.getProperty("user.home"),
			WebAppSettings.DEFAULT_SITE_CONFIG_DIR_NAME + File.separator + MYALBUM_CONFIG_DIR_NAME)
			.getAbsolutePath();
		myAlbumXmlPath = new File(myAlbumConfigDir, MYALBUM_XML).getAbsolutePath();
    }
    
    public void init() {
    }

	public void dispose() {
		if (supportedPhotoFileExtensions != null) {
			supportedPhotoFileExtensions.clear();
		}
		if (supportedVideoFileExtensions != null) {
			supportedVideoFileExtensions.clear();
		}
		if (supportedAudioFileExtensions != null) {
			supportedAudioFileExtensions.clear();
		}

	}

	protected void finalize() throws Throwable {
		dispose();
		super.finalize();
	}

	/**
	 * @return the folderIcon
	 */
	public String getFolderIcon() {
		return folderIcon;
	}

	/**
	 * @return the numberOfColumns
	 */
	public int getNumberOfColumns() {
		return numberOfColumns;
	}

	/**
	 * @return the scaledImageDir
	 */
	public String getScaledImageDir() {
		return scaledImageDir;
	}

	/**
	 * @return the scaledImageHeight
	 */
	public int getScaledImageHeight() {
		return scaledImageHeight;
	}

	/**
	 * @return the scaledImageWidth
	 */
	public int getScaledImageWidth() {
		return scaledImageWidth;
	}

	/**
	 * @return the scaledLargeImageDir
	 */
	public String getScaledLargeImageDir() {
		return scaledLargeImageDir;
	}

	/**
	 * @return the scaledLargeImageHeight
	 */
	public int getScaledLargeImageHeight() {
		return scaledLargeImageHeight;
	}

	/**
	 * @return the scaledLargeImageWidth
	 */
	public int getScaledLargeImageWidth() {
		return scaledLargeImageWidth;
	}

	/**
	 * @return the thumbnailDir
	 */
	public String getThumbnailDir() {
		return thumbnailDir;
	}

	/**
	 * @return the thumbnailHeight
	 */
	public int getThumbnailHeight() {
		return thumbnailHeight;
	}

	/**
	 * @return the thumbnailWidth
	 */
	public int getThumbnailWidth() {
		return thumbnailWidth;
	}
    
	/**
	 * @return the unknownMediaIcon
	 */
	public String getUnknownMediaIcon() {
		return unknownMediaIcon;
	}

	/**
	 * @return the videoIcon
	 */
	public String getVideoIcon() {
		return videoIcon;
	}

	/**
	 * @return the workingDirName
	 */
	public String getWorkingDirName() {
		return workingDirName;
	}

    /**
     * @return the supportedAudioFileExtensions
     */
    public List getSupportedAudioFileExtensions() {
        return supportedAudioFileExtensions;
    }

	/**
	 * @return the supportedPhotoFileExtensions
	 */
	public List getSupportedPhotoFileExtensions() {
		return supportedPhotoFileExtensions;
	}

	/**
	 * @return the supportedVideoFileExtensions
	 */
	public List getSupportedVideoFileExtensions() {
		return supportedVideoFileExtensions;
	}

	/**
	 * @return the pathSeparatorDisplay
	 */
	public String getPathSeparatorDisplay() {
		return pathSeparatorDisplay;
	}

	/**
	 * @param workingDirName the workingDirName to set
	 */
	public void setWorkingDirName(String workingDirName) {
		this.workingDirName = workingDirName;
	}

	/**
	 * @param videoIcon the videoIcon to set
	 */
	public void setVideoIcon(String videoIcon) {
		this.videoIcon = videoIcon;
	}

	/**
	 * @param unknownMediaIcon the unknownMediaIcon to set
	 */
	public void setUnknownMediaIcon(String unknownMediaIcon) {
		this.unknownMediaIcon = unknownMediaIcon;
	}

	/**
	 * @param thumbnailWidth the thumbnailWidth to set
	 */
	public void setThumbnailWidth(int thumbnailWidth) {
		this.thumbnailWidth = thumbnailWidth;
	}

	/**
	 * @param thumbnailHeight the thumbnailHeight to set
	 */
	public void setThumbnailHeight(int thumbnailHeight) {
		this.thumbnailHeight = thumbnailHeight;
	}

	/**
	 * @param thumbnailDir the thumbnailDir to set
	 */
	public void setThumbnailDir(String thumbnailDir) {
		this.thumbnailDir = thumbnailDir;
	}

	/**
	 * @param scaledLargeImageWidth the scaledLargeImageWidth to set
	 */
	public void setScaledLargeImageWidth(int scaledLargeImageWidth) {
		this.scaledLargeImageWidth = scaledLargeImageWidth;
	}

	/**
	 * @param scaledLargeImageHeight the scaledLargeImageHeight to set
	 */
	public void setScaledLargeImageHeight(int scaledLargeImageHeight) {
		this.scaledLargeImageHeight = scaledLargeImageHeight;
	}

	/**
	 * @param scaledLargeImageDir the scaledLargeImageDir to set
	 */
	public void setScaledLargeImageDir(String scaledLargeImageDir) {
		this.scaledLargeImageDir = scaledLargeImageDir;
	}

	/**
	 * @param scaledImageWidth the scaledImageWidth to set
	 */
	public void setScaledImageWidth(int scaledImageWidth) {
		this.scaledImageWidth = scaledImageWidth;
	}

	/**
	 * @param scaledImageHeight the scaledImageHeight to set
	 */
	public void setScaledImageHeight(int scaledImageHeight) {
		this.scaledImageHeight = scaledImageHeight;
	}

	/**
	 * @param scaledImageDir the scaledImageDir to set
	 */
	public void setScaledImageDir(String scaledImageDir) {
		this.scaledImageDir = scaledImageDir;
	}

	/**
	 * @param numberOfColumns the numberOfColumns to set
	 */
	public void setNumberOfColumns(int numberOfColumns) {
		this.numberOfColumns = numberOfColumns;
	}

	/**
	 * @param folderIcon the folderIcon to set
	 */
	public void setFolderIcon(String folderIcon) {
		this.folderIcon = folderIcon;
	}

	/**
	 * @param supportedVideoFileExtensions the supportedVideoFileExtensions to set
	 */
	public void setSupportedVideoFileExtensions(List supportedVideoFileExtensions) {
		this.supportedVideoFileExtensions = supportedVideoFileExtensions;
	}

	/**
	 * @param supportedPhotoFileExtensions the supportedPhotoFileExtensions to set
	 */
	public void setSupportedPhotoFileExtensions(List supportedPhotoFileExtensions) {
		this.supportedPhotoFileExtensions = supportedPhotoFileExtensions;
	}

	/**
	 * @param supportedAudioFileExtensions the supportedAudioFileExtensions to set
	 */
	public void setSupportedAudioFileExtensions(List supportedAudioFileExtensions) {
		this.supportedAudioFileExtensions = supportedAudioFileExtensions;
	}

	/**
	 * @param pathSeparatorDisplay the pathSeparatorDisplay to set
	 */
	public void setPathSeparatorDisplay(String pathSeparatorDisplay) {
		this.pathSeparatorDisplay = pathSeparatorDisplay;
	}
	
	public static String getMyAlbumConfigDir() {
		return myAlbumConfigDir;
	}
	
	public static String getMyAlbumXmlPath() {
		return myAlbumXmlPath;
	}
}
