/*
 * Command-line tool that mirrors JPEG files from a source tree into a target tree as a thumbnail
 * plus zero or more scaled copies. main stores the arguments, and start parses them into srcDir,
 * tgtDir, the scale settings and the thumbnail directory name, then walks srcDir with this object
 * as listener. For each reached file with a listed extension, onFileReached finds its path
 * relative to srcDir and runs doThumbnail, then doScale once per setting. An output is rewritten
 * when it is missing or older than the source; a scaled copy is also rewritten when it is larger
 * than its box.
 */
package net.melroto.rock.image;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.melroto.rock.fs.DirWalker;
import net.melroto.rock.fs.DirWalkerEvent;
import net.melroto.rock.fs.DirWalkerException;
import net.melroto.rock.fs.DirWalkerListener;
import net.melroto.rock.util.FileUtil;
import net.melroto.rock.util.StringUtil;

/**
 * 批量缩放图像文件、并为图像文件产生缩略图文件的命令行工具
 */
public class ImageBulkCopyScaleThumb implements DirWalkerListener {
    /**
     * Extensions accepted by onFileReached; files with any other extension produce no output.
     */
    public static final String[] imageTypes = {"JPG", "jpg", "JPEG", "jpeg"};
    protected String[] args;
    protected File srcDir;
    protected File tgtDir;
    /**
     * Subdirectory name under each mirrored directory that holds thumbnails; a single argument
     * left after the scale triples replaces it in parseArgs.
     */
    protected String thumbnailDirName = ImageUtil.DEFAULT_THUMBNAIL_DIR_NAME;
    /**
     * ScaleSetting objects in argument order, filled by parseArgs; when it is empty, only
     * thumbnails are produced.
     */
    protected List scaleSettings = new ArrayList();
    
    public ImageBulkCopyScaleThumb() {
    }
    
    /**
     * parseArgs must run first because it sets srcDir, which the walker is built from, and tgtDir,
     * which the listener callbacks write under.
     */
    public void start() throws IOException, DirWalkerException {
        parseArgs();
        DirWalker dw = new DirWalker(srcDir);
        dw.addDirWalkerListener(this);
        dw.start();
    }
    
    /**
     * 解析命令行参数
     * @throws IOException
     */
    private void parseArgs() throws IOException {
        // Fewer than two arguments prints usage and ends the JVM with status 1 instead of
        // throwing.
        if(args.length < 2) {
            printHelp();
            System.exit(1);
        }
        
        String src = args[0];
        String tgt = args[1];
        srcDir = new File(src);
        if(!srcDir.exists()) {
            throw new IOException("Source directory " + srcDir.getPath() + " not found.");
        }
        if(!srcDir.isDirectory()) {
            throw new IOException(srcDir.getPath() + " is not a directory.");
        }
        tgtDir = new File(tgt);
        if(!tgtDir.exists()) {
            tgtDir.mkdirs();
        }
        
        // Arguments after the two directories are read in groups of three (width, height,
        // directory name), and the loop stops when fewer than three remain. For src tgt 800 600
        // big .t (length 6): 6 < 5 is false, so one setting is parsed and the count becomes 5;
        // then 6 < 8 breaks the loop, and .t is left over.
        int parsedArgsCount = 2;
        while(true) {
            if(args.length < parsedArgsCount + 3) {
                break;
            }
            ScaleSetting scaleSetting = new ScaleSetting();
            String w = args[parsedArgsCount];
            String h = args[parsedArgsCount + 1];
            String scaleDirName = args[parsedArgsCount + 2];
            if(w != null) {
                // A non-numeric width or height throws NumberFormatException, which main does not
                // catch.
                scaleSetting.setScaleWidth(new Integer(w).intValue());
            }
            if(h != null) {
                scaleSetting.setScaleHeight(new Integer(h).intValue());
            }
            if(scaleDirName != null) {
                scaleSetting.setScaleDirName(scaleDirName);
            }
            scaleSettings.add(scaleSetting);
            parsedArgsCount += 3;
        }
        
        //MUST be called after scale settings parsed.
        if(args.length > parsedArgsCount) {
            // Only the argument right after the last full triple is used; if two arguments are
            // left over, the second is ignored.
            thumbnailDirName = args[parsedArgsCount];
        }        
    }
    
    public void printHelp() {
        System.out.println("Usage:\n\t"
            + "java " + this.getClass().getName()
            + " <source dir> <target dir> [<scale width> <scale height>" 
            + " <scale dir>]*" 
            + " [<thumbnail dir>]");
    }
    
    public static void main(String[] args) {
        ImageBulkCopyScaleThumb m = new ImageBulkCopyScaleThumb();
        // args is set before start because parseArgs reads this field, not a parameter.
        m.args = args;
        try {
            m.start();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DirWalkerException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Called by the walker for each file; errors are caught per output, so one bad image is
     * printed and the walk goes on.
     */
    public void onFileReached(DirWalkerEvent evt) {
        String sourceImagePath = evt.getPath();
        String type = FileUtil.getFileExtension(sourceImagePath);
        // A negative result from arrayContains means the extension is not in imageTypes.
        if(StringUtil.arrayContains(imageTypes, type) < 0) {
            return;
        }
        File sourceImageFile = new File(sourceImagePath);
        String dirpath = FileUtil.getDir(sourceImagePath);
        String filename = FileUtil.getFileName(sourceImageFile);
        // relPath places the file's directory under srcDir; when it is null the file cannot be
        // related to srcDir, so it is reported and skipped.
        String relPath = FileUtil.getRelativePath(dirpath, srcDir.getPath());
        if(relPath == null) {
            System.out.println("Something is wrong. File: "
                + sourceImagePath + ", base dir: " + srcDir.getPath());
            return;
        }

        //执行缩略图
        try {
            // The thumbnail is made first, and its exceptions are caught here so the scaled copies
            // are still attempted.
            doThumbnail(sourceImageFile, relPath, filename, thumbnailDirName);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ImageFormatException e) {
            e.printStackTrace();
        }

        // Each setting is tried on its own; if one fails, the error is printed and the next
        // setting still runs.
        Iterator it = scaleSettings.iterator();
        while(it.hasNext()) {
            ScaleSetting scaleSetting = (ScaleSetting)it.next();
            try {
                //执行缩放
                doScale(sourceImageFile, relPath, filename, scaleSetting);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ImageFormatException e) {
                e.printStackTrace();
            }
        }        
    }

    /**
     * Directories only produce a log line; output directories are created by writeImage when an
     * image is first written into them.
     */
    public void onDirReached(DirWalkerEvent evt) {
        String p = evt.getPath();
        System.out.println("Dir: " + p);
    }

    /**
     * Walker entries that are neither files nor directories are ignored.
     */
    public void onUnknownObjectReached(DirWalkerEvent evt) {
    }

    /**
     * 如果目标文件不存在、或者源文件比目标文件新，则进行缩略图替换
     * @param sourceImageFile
     * @param relPath
     * @param filename
     * @param thumbnailDirName
     * @throws IOException
     * @throws ImageFormatException
     */
    private void doThumbnail(File sourceImageFile,
        String relPath, 
        String filename,
        String thumbnailDirName) throws IOException, ImageFormatException {
        
        // relPath is appended right after tgtDir with no separator between them, then the
        // thumbnail directory and the file name follow.
        File thumbnailFile = new File(tgtDir.getPath()
           + relPath
           + System.getProperty("file.separator")
           + thumbnailDirName
           + System.getProperty("file.separator")
           + filename); 
        // An existing regular file is regenerated only when the source's modification time is
        // strictly greater, so equal times such as 1500 and 1500 leave it untouched. If no regular
        // file is at the path, the thumbnail is written fresh.
        if(thumbnailFile.exists() && thumbnailFile.isFile()) {
            long t1 = sourceImageFile.lastModified();
            long t2 = thumbnailFile.lastModified();
            if(t1 > t2) {
                ImageUtil.scaleImage(sourceImageFile
                    , thumbnailFile
                    , ImageUtil.THUMBNAIL_WIDTH
                    , ImageUtil.THUMBNAIL_HEIGHT);
            }
        }
        else {
            ImageUtil.scaleImage(sourceImageFile
                , thumbnailFile
                , ImageUtil.THUMBNAIL_WIDTH
                , ImageUtil.THUMBNAIL_HEIGHT);
        }
    }
    
    /**
     * 如果目标文件不存在、或者源文件比目标文件新，则进行缩放替换
     * 如果目标文件存在，并且源文件不比目标文件新，检查目标文件是否超过缩放大小，
     * 如超过，则缩放目标文件
     * @param sourceImageFile
     * @param relPath
     * @param filename
     * @param scaleSetting
     * @throws IOException
     * @throws ImageFormatException
     */
    private void doScale(File sourceImageFile, 
       String relPath, 
       String filename,
       ScaleSetting scaleSetting) throws IOException, ImageFormatException {
        
        // Same path layout as doThumbnail, with the setting's directory name in place of the
        // thumbnail directory.
        File targetImageFile = new File(tgtDir.getPath()
            + relPath
            + System.getProperty("file.separator")
            + scaleSetting.getScaleDirName()
            + System.getProperty("file.separator")
            + filename); 
        // There are three outcomes: a missing target is written from the source, an older target
        // is rewritten from the source, and a current target is only shrunk when it exceeds the
        // box.
        if(targetImageFile.exists() && targetImageFile.isFile()) {
            long t1 = sourceImageFile.lastModified();
            long t2 = targetImageFile.lastModified();
            if(t1 > t2) {
                //源文件比目标文件新，缩放后保存
                ImageUtil.scaleImage(sourceImageFile
                    , targetImageFile
                    , scaleSetting.getScaleWidth()
                    , scaleSetting.getScaleHeight());                
            }
            else {
                //目标文件比源文件更新，检查目标文件是否超过缩放大小
                // An up-to-date output is still checked against the current box. If the setting
                // shrinks from 800x600 to 520x390, existing outputs are rescaled in place from
                // themselves, not from the source.
                BufferedImage bi2 = ImageUtil.readImage(targetImageFile);
                // Both sides must fit for the file to be skipped. An existing 533x400 against
                // 520x390 fails on width, and rescaling uses min(520/533, 390/400) = 0.975, which
                // gives 520x390.
                if(bi2.getWidth() <= scaleSetting.getScaleWidth()
                    && bi2.getHeight() <= scaleSetting.getScaleHeight()) {
                    //如果目标文件没有超过缩放大小，则不做任何处理
                    return;
                }
                else {
                    //超过则对目标文件缩放
                    ImageUtil.scaleImage(targetImageFile
                        , scaleSetting.getScaleWidth()
                        , scaleSetting.getScaleHeight());
                }
            }
        }
        else {
            //目标文件不存在，创建之
            ImageUtil.scaleImage(sourceImageFile
                , targetImageFile
                , scaleSetting.getScaleWidth()
                , scaleSetting.getScaleHeight());
        }
    }
}
