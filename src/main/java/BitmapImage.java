/*
 * Loads an MIDP Image from a resource path or a stream. It pairs the image with the ARGB value of
 * its top-left pixel, which is sampled once at load time.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class BitmapImage {
    public Image image;
    public int topLeftColor;

    public static final BitmapImage load(String imagePath) {
        return BitmapImage.loadFromStream(GameController.openResource(imagePath));
    }

    public static final BitmapImage loadFromStream(InputStream inputStream) {
        // Stays null if decoding throws for any reason, including a null stream from a missing
        // resource, so callers must check the result.
        BitmapImage bitmap = null;
        try {
            bitmap = BitmapImage.wrap(Image.createImage(inputStream));
        } catch (Exception exception) {
        }
        // The stream is closed whether or not decoding succeeded.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    private static BitmapImage wrap(Object rawImage) {
        BitmapImage bitmap = new BitmapImage();
        bitmap.image = (Image) rawImage;
        int[] pixelBuffer = new int[4];
        // Reads a single 1x1 region at the origin, so only index 0 of the buffer is filled.
        bitmap.image.getRGB(pixelBuffer, 0, 1, 0, 0, 1, 1);
        bitmap.topLeftColor = pixelBuffer[0];
        return bitmap;
    }

    public final int getWidth() {
        return this.image.getWidth();
    }

    public final int getHeight() {
        return this.image.getHeight();
    }
}
