package com.quanoria.util;

import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

/**
 * Static image helpers with no instances.
 */
public final class ImageUtils
{
    /**
     * Scales image.
     * 
     * @param image
     *            Source image.
     * @param width
     *            New width.
     * @param height
     *            New height.
     * @return Scaled image.
     */
    public static BufferedImage scale(BufferedImage image, int width, int height)
    {
        // A null image gives null. At the same size, the same instance is returned rather than a
        // copy. Example: 200x100 to 100x100 gives sx 0.5 and sy 1.0.
        if (image == null)
            return null;

        final int w = image.getWidth();
        final int h = image.getHeight();
        if (w == width && h == height)
            return image;
        final double sx = width / (double) w, sy = height / (double) h;
        return new AffineTransformOp(AffineTransform.getScaleInstance(sx, sy), new RenderingHints(
                RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC)).filter(image, null);
    }

    /**
     * Splits source image into parts headed horizontally.
     * 
     * @param targets
     *            Result images.
     * @param source
     *            Source image.
     * @return Split images.
     */
    public static BufferedImage[] splitHorizontally(BufferedImage[] targets, BufferedImage source)
    {
        // Each part is width / targets.length wide, using integer division. Example: 103 px into 4
        // parts gives 25 px each, and the last 3 columns go unused. An empty targets array throws
        // ArithmeticException. Subimages share the source's pixel data.
        final int w = source.getWidth() / targets.length;
        final int h = source.getHeight();
        for (int i = 0, n = targets.length; i < n; ++i)
            targets[i] = source.getSubimage(w * i, 0, w, h);
        return targets;
    }

    /**
     * Splits source image into parts headed vertically.
     * 
     * @param targets
     *            Result images.
     * @param source
     *            Source image.
     * @return Split images.
     */
    public static BufferedImage[] splitVertically(BufferedImage[] targets, BufferedImage source)
    {
        final int w = source.getWidth();
        // Same as splitHorizontally but by rows. Leftover rows at the bottom go unused.
        final int h = source.getHeight() / targets.length;
        for (int i = 0, n = targets.length; i < n; ++i)
            targets[i] = source.getSubimage(0, h * i, w, h);
        return targets;
    }

    /**
     * @see #decodePixels(byte[], int, int, int, int, boolean)
     * 
     * @param source
     *            Data containing source pixels.
     * @param width
     *            The width, in pixels, of the image.
     * @param height
     *            The height, in pixels, of the image.
     * @param format
     *            The representation mode of the image.
     * @param bottomUp
     *            The flag allowing to chose the order of the image.
     */
    public static int[] decodePixels(byte[] source, int width, int height, int format, boolean bottomUp)
    {
        return decodePixels(source, 0, width, height, format, bottomUp);
    }

    /**
     * Decodes the array of pixel values specified as little-endian values of <code>format</code> bytes each.
     * 
     * @param source
     *            Data containing source pixels.
     * @param off
     *            Offset in source data.
     * @param width
     *            The width, in pixels, of the image.
     * @param height
     *            The height, in pixels, of the image.
     * @param format
     *            The representation mode of the image.
     * @param bottomUp
     *            The flag allowing to chose the order of the image.
     */
    public static int[] decodePixels(byte[] source, int off, int width, int height, int format, boolean bottomUp)
    {
        // Output is row-major and top-down. Each pixel is format bytes, little-endian, e.g. format
        // 3 with bytes 11 22 33 gives 0x332211. Formats other than 2, 3 and 4 leave pixels at 0.
        int pixels[] = new int[width * height];
        if (bottomUp)
        {
            for (int y = 0; y < height; ++y)
                for (int x = 0; x < width; ++x)
                {
                    // Output row y comes from source row height-1-y. Example: width 4, height 3,
                    // format 3, y 0, x 1 gives off+27.
                    final int index = off + format * ((height - y - 1) * width + x);
                    int argb = 0;
                    for (int i = format - 1; i >= 0; --i)
                        argb = (argb << 8) + (source[index + i] & 0xFF);
                    switch (format)
                    {
                        case 2: // RGB_16BIT:
                            pixels[y * width + x] = 0xFF000000 + ((argb & 0xF800) << 8) + ((argb & 0x7E0) << 5) +
                                                    ((argb & 0x1F) << 3);
                            break;
                        case 3: // RGB:
                            // argb has only 24 bits here, so adding the opaque alpha is the same
                            // as OR.
                            pixels[y * width + x] = 0xFF000000 + argb;
                            break;
                        case 4: // ARGB:
                            // Here the alpha byte is replaced with 0xFF. The top-down branch keeps
                            // it as read.
                            pixels[y * width + x] = 0xFF000000 + (argb & 0xFFFFFF);
                            break;
                    }
                }
        }
        else
        {
            for (int y = 0; y < height; ++y)
                for (int x = 0; x < width; ++x)
                {
                    final int index = off + format * (y * width + x);
                    int argb = 0;
                    for (int i = format - 1; i >= 0; --i)
                        argb = (argb << 8) + (source[index + i] & 0xFF);
                    switch (format)
                    {
                        case 2: // RGB_16BIT:
                            pixels[y * width + x] = 0xFF000000 + ((argb & 0xF800) << 8) + ((argb & 0x7E0) << 5) +
                                                    ((argb & 0x1F) << 3);
                            break;
                        case 3: // RGB:
                            pixels[y * width + x] = 0xFF000000 + argb;
                            break;
                        case 4: // ARGB:
                            pixels[y * width + x] = argb;
                            break;
                    }
                }
        }
        return pixels;
    }
    
    private ImageUtils()
    {
    }
}
