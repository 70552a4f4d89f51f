/*
 * Static image helpers built on ImageIO and Java2D. They read images from files or class
 * resources, write them in a format taken from the file extension, and scale them to fit a
 * width-by-height box while keeping the aspect ratio. The file-level scaleImage and scaleImage_1_0
 * overloads read the source, scale it in memory and pass the result to writeImage, which creates
 * the parent directory and checks the format. Thumbnail helpers fit an image into a 90x65 box and
 * place it in a named directory beside the image's parent directory.
 */
package net.melroto.rock.image;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import net.melroto.rock.util.FileUtil;
import net.melroto.rock.util.StringUtil;

public class ImageUtil {
	/**
	 * Default thumbnail directory name, used by ImageBulkCopyScaleThumb unless an argument
	 * overrides it.
	 */
	public static final String DEFAULT_THUMBNAIL_DIR_NAME = ".thumb";
	/**
	 * Thumbnail bounding box; images are fitted inside it, so usually only one side reaches its
	 * limit.
	 */
	public static final int THUMBNAIL_WIDTH = 90;
    public static final int THUMBNAIL_HEIGHT = 65;
	
    /**
	 * 读取classpath中object所属类同目录下的文件
	 * @param object
	 * @param relativePath 相对路径
	 * @return
	 * @throws IOException
	 */
	public static BufferedImage loadImageAsResource(Object object,
			String relativePath) throws IOException {
		// Class.getResourceAsStream resolves the path relative to the package of object's class,
		// or from the classpath root when it starts with a slash.
		InputStream is = object.getClass().getResourceAsStream(relativePath);
		try {
			BufferedImage bi = ImageIO.read(is);
			return bi;
		} finally {
			// null for a missing resource, which ImageIO.read reports
			if (is != null) {
				is.close();
			}
		}
	}
	
	public static BufferedImage readImage(String imgFile) throws IOException {
		File f = new File(imgFile);
		return readImage(f);
	}
	
	/**
	 * 读取图像文件
	 * @param imgFile
	 * @return
	 * @throws IOException
	 */
	public static BufferedImage readImage(File imgFile) throws IOException {
		// Checked first so that a missing file gives a message with its path; an existing file
		// that no ImageIO reader accepts makes ImageIO.read return null instead.
		if(!imgFile.exists()) {
			throw new IOException("Image " + imgFile.getPath() + " not found.");
		}
		BufferedImage bi = ImageIO.read(imgFile);
		return bi;
	}
	
	/**
	 * 返回图像文件格式，如果不支持抛出异常
	 * @param fileName
	 */
	public static String getImageFormat(String fileName) throws ImageFormatException {
		String ext = FileUtil.getFileExtension(fileName);
		// The extension must be found among ImageIO's writer format names, and the extension
		// itself is returned as the format name, so photo.png yields png.
		String[] supportedFormats = ImageIO.getWriterFormatNames();
		if(StringUtil.arrayContains(supportedFormats, ext) < 0) {
			throw new ImageFormatException("Image format " + ext + " is not supported. \n"
					+ "Supported formats: "
					+ StringUtil.join(supportedFormats, " "));
		}
		return ext;
	}
	
	public static void writeImage(BufferedImage bi, String outFile)
		throws IOException, ImageFormatException {

		File f = new File(outFile);
		writeImage(bi, f);
	}
	
	/**
	 * 写入图像文件
	 * @param bi
	 * @param f
	 * @throws IOException
	 * @throws ImageFormatException
	 */
	public static void writeImage(BufferedImage bi, File f)
	    throws IOException, ImageFormatException {
		// The parent directory is created on demand, so callers can write into directories that do
		// not exist yet; a null directory from FileUtil.getDir is reported as an IOException.
		File d = FileUtil.getDir(f);
		if(d == null) {
			throw new IOException("File " + f.getPath()
				+ " is not in a valid directory.");
		}
		if(!d.exists()) {
			d.mkdirs();
		}
		String formatName = getImageFormat(f.getPath());
		// ImageIO.write returns false when no writer accepts this image in this format; without
		// this check the call would fail silently and write no file.
		if(!ImageIO.write(bi, formatName, f)) {
			throw new ImageFormatException("No writer can write this image as " + formatName + ": " + f.getPath());
		}
	}
	
	/**
     * 用scaledWidth和scaledHeight对源图像进行缩放，缩放的同时保持宽高比
	 * @param srcImg
	 * @param scaledWidth
	 * @param scaledHeight
	 * @return
     */
    public static BufferedImage scaleImage(BufferedImage srcImg,
        int scaledWidth,
        int scaledHeight) {

        int origWidth = srcImg.getWidth();
        int origHeight = srcImg.getHeight();
        // The smaller ratio is used so that the result fits inside the box. For 1000x500 into
        // 520x390, sx is 0.52 and sy is 0.78, so the scale is 0.52 and the result is 520x260. A
        // source smaller than the box is enlarged the same way.
        double sx = (double)scaledWidth / (double)origWidth;
        double sy = (double)scaledHeight / (double)origHeight;
        double scale = Math.min(sx, sy);
        // Each side is rounded separately. If a side rounds to 0 or less, the BufferedImage
        // constructor throws IllegalArgumentException; this happens with a zero or negative box,
        // or with 1000x4 into 90x65, where the height is 0.36 and rounds to 0.
        int newWidth = Math.round((float) (origWidth * scale));
        int newHeight = Math.round((float) (origHeight * scale));
        
        //TODO 需要测试是否丢失INDEXED及其它信息，而导致质量问题
        //如果需要ColorMap, 则在这里保持信息不变
        BufferedImage destImg = new BufferedImage(newWidth, newHeight,
            BufferedImage.TYPE_INT_RGB);
        // destImg is TYPE_INT_RGB, which has no alpha channel, so transparent areas of the source
        // are not kept.
        Graphics2D g2 = destImg.createGraphics();
        
        /*
        * Hint if we want quality to be used.
        */
        g2.setRenderingHint(
            RenderingHints.KEY_INTERPOLATION,
            RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            
        // The transform scales from the origin, so the drawn source covers destImg up to the
        // rounding of newWidth and newHeight.
        AffineTransform affineTransform = AffineTransform.getScaleInstance(scale, scale);
        g2.drawRenderedImage(srcImg, affineTransform);
        g2.dispose();
        return destImg;        
    }
    
    /**
     * 用scaledWidth和scaledHeight对源图像进行缩放，缩放的同时保持宽高比
	 * @param bi
	 * @param scaledWidth
	 * @param scaledHeight
	 * @return
     */
	public static BufferedImage scaleImage_1_0(BufferedImage bi,
			int scaledWidth,
			int scaledHeight) {
		// Uses the same fit-inside-box ratio as scaleImage, computed in float instead of double.
		int origWidth = bi.getWidth();
		int origHeight = bi.getHeight();
		float sx = (float)scaledWidth / (float)origWidth;
		float sy = (float)scaledHeight / (float)origHeight;
		float scale = Math.min(sx, sy);
		int newWidth = Math.round(origWidth * scale);
		int newHeight = Math.round(origHeight * scale);
		// TYPE_3BYTE_BGR output, which also has no alpha channel.
		BufferedImage bi2 = new BufferedImage(newWidth, newHeight,
			BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g2 = bi2.createGraphics();
		
		/*
		* Hint if we want quality to be used.
		*/
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
			
		// drawImage stretches the source to exactly newWidth by newHeight; the hints above ask for
		// quality rendering but set no interpolation hint.
		g2.drawImage(bi, 0, 0, newWidth, newHeight, null);
		g2.dispose();
		return bi2;		
	}
	
    public static void scaleImage(String srcImgFile,
        String destImgFile,
	    int width,
	    int height) throws ImageFormatException, IOException {
	    // The path-based overloads only wrap the File versions.
	    scaleImage(new File(srcImgFile), new File(destImgFile), width, height);
	}

	public static void scaleImage_1_0(String srcImgFile,
			String destImgFile,
			int width,
			int height) throws ImageFormatException, IOException {
		scaleImage_1_0(new File(srcImgFile), new File(destImgFile), width, height);
	}
    
	/**
	 * Reads srcImgFile, fits it into the width-by-height box and writes destImgFile, whose
	 * extension chooses the output format; the source file is not written to.
	 */
	public static void scaleImage(File srcImgFile,
		File destImgFile,
		int width,
		int height) throws ImageFormatException, IOException {
		//读取图片文件
		BufferedImage bi1 = readImage(srcImgFile);
		//缩放图片
		BufferedImage bi2 = scaleImage(bi1, width, height);
		//保存图片文件
		writeImage(bi2, destImgFile);
	}
	
	public static void scaleImage_1_0(File srcImgFile,
			File destImgFile,
			int width,
			int height) throws ImageFormatException, IOException {
		//读取图片文件
		BufferedImage bi1 = readImage(srcImgFile);
		//缩放图片
		BufferedImage bi2 = scaleImage_1_0(bi1, width, height);
		//保存图片文件
		writeImage(bi2, destImgFile);
	}
	
    /**
     * 读取文件进行缩放后写回该文件
     */
	public static void scaleImage(File destImgFile,
		int width,
		int height) throws ImageFormatException, IOException {
		//读取图片文件
		BufferedImage bi1 = readImage(destImgFile);
		//缩放图片
		BufferedImage bi2 = scaleImage(bi1, width, height);
		//保存图片文件
		writeImage(bi2, destImgFile);
	}
	
	/**
	 * The image is read in full before the same path is written, so each call rescales whatever
	 * the file holds at that moment.
	 */
	public static void scaleImage(String destImgFile,
		int width,
		int height) throws ImageFormatException, IOException {
		scaleImage(new File(destImgFile), width, height);
	}
    
    /**
     * 获取缩略图文件 
     * @param imgFile
     * @param thumbDirName
     * @return
     */
    public static File getThumbnailFile(File imgFile, String thumbDirName) {
    
        // imgFile must have a grandparent directory: /pics/trip/a.jpg with .thumb maps to
        // /pics/.thumb/a.jpg. For a shorter path getParentFile returns null and the chained call
        // fails.
        File parentDir = imgFile.getParentFile().getParentFile();
        String imgName = FileUtil.getFileName(imgFile);
        String imgExt = FileUtil.getFileExtension(imgFile);
        String separator = System.getProperty("file.separator");
        File thumbFile = new File(parentDir.getPath()
            + separator
            + thumbDirName
            + separator
            + FileUtil.getFileBaseName(imgName)
            + "." 
            + imgExt);
        return thumbFile;
    }
    
    /**
     * 判断缩略图文件是否存在
     * @param imgFile
     * @param thumbDirName
     * @return
     */
    public static boolean isThumbnailExist(File imgFile, String thumbDirName) {
        File thumbFile = getThumbnailFile(imgFile, thumbDirName);
        // A directory at the thumbnail path does not count as an existing thumbnail.
        if(thumbFile.exists() && thumbFile.isFile()) {
            return true;
        }
        return false;
    }

    /**
     * 创建缩略图
     * 缩略图文件名不变，存放到imgFile所在目录的上级目录下的thumbDirName目录下
     * @param imgFile
     * @param thumbDirName
     */
    public static void createThumbnail(File imgFile, String thumbDirName)
        throws ImageFormatException, IOException {
        // The thumbnail is rewritten on every call, even if it already exists; isThumbnailExist is
        // the separate check for that.
        File thumbFile = getThumbnailFile(imgFile, thumbDirName);
        scaleImage(imgFile, thumbFile, THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT);
    }
    
    /**
     * 用于缩放代码自测
     * @param args <源文件名> <目标文件名>
     */
    public static void main(String[] args) {
        testScale(args);
    }

    /**
     * Scales args[0] into args[1] within a fixed 533x400 box; fewer than two arguments throw
     * ArrayIndexOutOfBoundsException, while IO and format errors are only printed.
     */
    public static void testScale(String[] args) {
    	String f1 = args[0];
		String f2 = args[1];
		try {
		    ImageUtil.scaleImage(f1, f2, 533, 400);
		} catch (IOException e) {
		    e.printStackTrace();
		} catch (ImageFormatException e) {
		    e.printStackTrace();
		}
    }
}
