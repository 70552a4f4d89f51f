/*
 * Runs the main methods of the image command-line tools and the directory walker on JPEG files
 * drawn under target/cli, then reads the results back with ImageIO to check sizes and paths.
 */
package net.melroto.rock.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.melroto.rock.fs.DirWalker;
import net.melroto.rock.fs.DirWalkerEvent;
import net.melroto.rock.fs.DirWalkerListener;

import org.junit.Test;

public class CommandLinesTest {

    /**
     * Writes a blank RGB JPEG of the given size, making any missing parent folders first.
     */
    private static File image(String path, int width, int height) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    @Test
    public void imageScaleFitsTheImageInTheBoxKeepingItsShape() throws Exception {
        File source = image("target/cli/in.jpg", 400, 200);
        // A 400x200 image in a 100x100 box is limited by its width, which gives scale 0.25 and a
        // 100x50 result.
        ImageScale.main(new String[] {source.getPath(), "target/cli/out.png", "100", "100"});
        BufferedImage scaled = ImageIO.read(new File("target/cli/out.png"));
        assertEquals(100, scaled.getWidth());
        assertEquals(50, scaled.getHeight());
    }

    @Test
    public void bulkCopyMirrorsTheTreeWithScaledImagesAndThumbnails() throws Exception {
        image("target/cli/src/a.jpg", 400, 300);
        image("target/cli/src/deep/b.jpg", 400, 300);
        // Both 400x300 sources scale by exactly 0.5 into 200x150, and the nested file's small and
        // thumbs folders must sit under deep, not the top.
        ImageBulkCopyScaleThumb.main(new String[] {"target/cli/src", "target/cli/tgt", "200", "150", "small", "thumbs"});
        assertEquals(200, ImageIO.read(new File("target/cli/tgt/small/a.jpg")).getWidth());
        assertTrue(new File("target/cli/tgt/deep/small/b.jpg").exists());
        assertTrue(new File("target/cli/tgt/deep/thumbs/b.jpg").exists());
    }

    @Test
    public void imageUtilWritesOverAnExistingFileGivenByABareName() throws Exception {
        File source = image("target/cli/fit.jpg", 1066, 800);
        // A bare name has no parent File and lands in the working directory, hence the delete in
        // finally.
        File bare = new File("cli-out.jpg");
        bare.createNewFile();
        try {
            ImageUtil.main(new String[] {source.getPath(), bare.getPath()});
            assertEquals(533, ImageIO.read(bare).getWidth());
        } finally {
            bare.delete();
        }
    }

    @Test
    public void dirWalkerDoesNotFollowALinkBackToAnAncestor() throws Throwable {
        image("target/cli/walk/sub/c.jpg", 10, 10);
        File link = new File("target/cli/walk/sub/up");
        // The link is created only when absent, so reruns do not fail on the existing link, and it
        // points up to the walk root.
        if (!Files.isSymbolicLink(link.toPath())) {
            Files.createSymbolicLink(link.toPath(), new File("target/cli/walk").getAbsoluteFile().toPath());
        }
        final List reached = new ArrayList();
        DirWalker walker = new DirWalker("target/cli/walk");
        walker.addDirWalkerListener(new DirWalkerListener() {
            public void onDirReached(DirWalkerEvent evt) { reached.add(evt.getPath()); }
            public void onFileReached(DirWalkerEvent evt) { reached.add(evt.getPath()); }
            public void onUnknownObjectReached(DirWalkerEvent evt) { reached.add(evt.getPath()); }
        });
        walker.start();
        // sub, c.jpg and the link make three, and following the link would revisit the root and
        // add more.
        assertEquals(3, reached.size());
        assertTrue(reached.contains(link.getPath()));
    }
}
