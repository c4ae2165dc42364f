// Stand-in for the app's backend, which can't be had: the small real files the local server hands
// out by URL (images, short audio clips, the update APK), made on the spot.
package localserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class Media {

    private Media() { }

    /** A 96×96 PNG whose colour and stripes follow the name, so different URLs look different. */
    static byte[] png(String name) {
        int h = name.hashCode();
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((h & 0xff) / 255f, 0.45f, 0.9f)));
        g.fillRect(0, 0, 96, 96);
        g.setColor(new Color(Color.HSBtoRGB(((h >> 8) & 0xff) / 255f, 0.6f, 0.5f)));
        for (int i = 0; i < 4; i++) g.fillRect(8, 12 + i * 20, 80, 6);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Half a second of a pentatonic note, 8 kHz 16-bit mono WAV. */
    static byte[] wav(int seed) {
        double[] notes = {293.66, 329.63, 369.99, 440.0, 493.88};
        double f = notes[Math.abs(seed % notes.length)];
        int rate = 8000, samples = rate / 2, data = samples * 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('R'); out.write('I'); out.write('F'); out.write('F');
        le(out, 36 + data, 4);
        out.write('W'); out.write('A'); out.write('V'); out.write('E');
        out.write('f'); out.write('m'); out.write('t'); out.write(' ');
        le(out, 16, 4); le(out, 1, 2); le(out, 1, 2); le(out, rate, 4); le(out, rate * 2, 4); le(out, 2, 2); le(out, 16, 2);
        out.write('d'); out.write('a'); out.write('t'); out.write('a');
        le(out, data, 4);
        for (int i = 0; i < samples; i++) {
            double fade = 1.0 - (double) i / samples;
            le(out, (int) (Math.sin(2 * Math.PI * f * i / rate) * 12000 * fade), 2);
        }
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) out.write((v >> (8 * i)) & 0xff);
    }

    /** The update "APK": a zip naming the version it stands for. */
    static byte[] apk(String versionName, int versionCode) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ZipOutputStream zip = new ZipOutputStream(out);
            zip.putNextEntry(new ZipEntry("META-INF/localserver.txt"));
            zip.write(("Stand-in update package for versionName=" + versionName + " versionCode=" + versionCode + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
