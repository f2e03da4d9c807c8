package peldato;

import javax.microedition.lcdui.Image;

/**
 * Scales images to the screen, and holds the images shared by several screens.
 */
public final class ImageFitter {

    /**
     * Ad placeholder, loaded by MenuCanvas as its defaultAdImage.
     */
    public static Image defaultAdImage;
    /**
     * Back button, loaded with the other menu images in MenuCanvas.loadImages.
     */
    public static Image backImage;

    private ImageFitter() {
    }

    /**
     * Scales to width by height, taking the nearest pixel and keeping alpha.
     */
    public static Image fit(Image image, int width, int height) {
        // Nearest pixel: target (x, y) takes source (x * sourceWidth / width, y * sourceHeight /
        // height), rounded down, so indices stay below the source size. Example: 480 wide to 240
        // takes every second column.
        int sourceWidth = image.getWidth();
        int sourceHeight = image.getHeight();
        int[] source = new int[sourceWidth * sourceHeight];
        image.getRGB(source, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] scaled = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Start of the source row, found once per target row.
            int row = (y * sourceHeight / height) * sourceWidth;
            for (int x = 0; x < width; x++) {
                scaled[y * width + x] = source[row + x * sourceWidth / width];
            }
        }
        return Image.createRGBImage(scaled, width, height, true);
    }
}
