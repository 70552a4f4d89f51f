package net.melroto.rock.image;

import java.io.IOException;

/**
 * 类似于ImageMagick的convert命令，
 * 根据参数<源文件名> <目标文件名> <宽度> <高度>进行缩放，
 * 命令行调用方式类似于：
 * java net.melroto.rock.image.ImageScale filein jpgfileout 20 30
 * java net.melroto.rock.image.ImageScale filein pngfileout 20 30
 */
public class ImageScale {
	public static void main(String[] args) {
		String f1 = args[0];
		String f2 = args[1];
		String wid = args[2];
		String hei = args[3];
		// Exactly four arguments are expected. A missing or non-numeric one throws before any file
		// is read.
		int scaledWidth = new Integer(wid);
		int scaledHeight = new Integer(hei);
		try {
		    // The width and height form a bounding box. The aspect ratio is kept, so one side may
		    // come out smaller.
		    ImageUtil.scaleImage(f1, f2, scaledWidth, scaledHeight);
		} catch (IOException e) {
		    e.printStackTrace();
		} catch (ImageFormatException e) {
		    e.printStackTrace();
		}
	}
}
