package jaltalio;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.AppUtils;

/**
 * Loads the program's images from the class path folder {@value #RESOURCE_DIR}. Methods taking a
 * light and a dark image name pick the one for the current theme ({@link DarkModeChecker}).
 * Methods returning a File copy the image into the session's temporary folder, for code that
 * needs a file (reports, HTML views).
 */
public class IconLoader {
	private static final Logger LOG = LoggerFactory.getLogger(IconLoader.class);

	static final String RESOURCE_DIR = "/jaltalio/images/";

	/** The application icon in its sizes, for window decorations. */
	private static final String[] APP_ICONS = { "app_icon_16.png", "app_icon_32.png", "app_icon_48.png" };

	/**
	 * Keyed by class path. A missing image is cached as an empty icon, so it is looked up and
	 * warned about only once.
	 */
	private static final Map<String, ImageIcon> cache = new ConcurrentHashMap<>();

	private IconLoader() {
	}

	/** The class path of the named image. */
	public static String toResourcePath(String name) {
		return RESOURCE_DIR + name;
	}

	/** Picks the dark image name in dark mode, the light one otherwise. */
	private static String themed(String lightName, String darkName) {
		// Checked on every call, so after a theme change the other image is loaded. Each image is
		// cached under its own path.
		return DarkModeChecker.isDarkMode() ? darkName : lightName;
	}

	/** Loads an image given by name or by class path (see {@link #toResourcePath(String)}). */
	public static ImageIcon load(String name) {
		// A leading slash marks a full class path; any other name is looked up inside
		// RESOURCE_DIR.
		String path = name.startsWith("/") ? name : toResourcePath(name);
		return cache.computeIfAbsent(path, p -> {
			URL url = IconLoader.class.getResource(p);
			if (url == null) {
				LOG.warn("Image not found: " + p);
				// An empty icon rather than null, so callers need no null check.
				return new ImageIcon();
			}
			return new ImageIcon(url);
		});
	}

	/** Loads the image for the current theme. */
	public static ImageIcon load(String lightName, String darkName) {
		return load(themed(lightName, darkName));
	}

	public static ImageIcon loadIcon(String name) {
		return load(name);
	}

	public static ImageIcon loadIcon(String lightName, String darkName) {
		return load(lightName, darkName);
	}

	public static ImageIcon getIcon(String name) {
		return load(name);
	}

	public static ImageIcon getIcon(String lightName, String darkName) {
		return load(lightName, darkName);
	}

	public static ImageIcon loadThemed(String lightName, String darkName) {
		return load(lightName, darkName);
	}

	public static ImageIcon loadThemedIcon(String lightName, String darkName) {
		return load(lightName, darkName);
	}

	public static ImageIcon getThemedIcon(String lightName, String darkName) {
		return load(lightName, darkName);
	}

	public static Icon choose(String lightName, String darkName) {
		return load(lightName, darkName);
	}

	/** Loads a grayscale image (by name or class path) coloured with the given tint. */
	public static ImageIcon getIcon(String name, Color tint) {
		// A new tinted icon on each call; only the untinted image is cached.
		return tint(load(name), tint);
	}

	/** Colours a grayscale icon with the given tint. */
	public static ImageIcon tint(ImageIcon icon, Color tint) {
		return new ImageIcon(Toolkit.getDefaultToolkit().createImage(UiUtils.tintImage(icon.getImage().getSource(), tint)));
	}

	/**
	 * Adjusts the pixels of an image. LIGHTNESS keeps the given fraction of each colour and blends
	 * the rest toward white; the alpha channel is kept when keepAlpha is set and otherwise scaled
	 * by the same fraction.
	 */
	public static ImageProducer adjust(ImageProducer source, ImageAdjustment adjustment, double amount, boolean keepAlpha) {
		RGBImageFilter filter = new RGBImageFilter() {
			{
				// The result depends only on the colour value, so the palette of an indexed image
				// can be filtered instead of every pixel.
				canFilterIndexColorModel = true;
			}

			@Override
			public int filterRGB(int x, int y, int rgb) {
				// The mask keeps the alpha within 0..255 whatever the shift does with the sign
				// bit.
				int a = (rgb >>> 24) & 0xFF;
				int r = lighten((rgb >> 16) & 0xFF);
				int g = lighten((rgb >> 8) & 0xFF);
				int b = lighten(rgb & 0xFF);
				if (!keepAlpha) {
					// For example, amount 0.5 turns alpha 200 into 100.
					a = (int) Math.round(a * amount);
				}
				return (a << 24) | (r << 16) | (g << 8) | b;
			}

			private int lighten(int c) {
				// For example, amount 0.25 turns 0 into 191 and leaves 255 at 255; amount 1 keeps
				// the colour and 0 gives white. amount must lie in 0..1 for every channel to stay
				// in 0..255.
				return (int) Math.round(255 - (255 - c) * amount);
			}
		};
		return new FilteredImageSource(source, filter);
	}

	/** The application icon in all its sizes. */
	public static List<Image> getAppIcons() {
		// The returned list is unmodifiable.
		return Arrays.stream(APP_ICONS).map(n -> load(n).getImage()).toList();
	}

	public static List<Image> appIcons() {
		return getAppIcons();
	}

	public static List<Image> getIcons() {
		return getAppIcons();
	}

	public static List<Image> getIconImages() {
		return getAppIcons();
	}

	public static List<Image> getApplicationImages() {
		return getAppIcons();
	}

	public static List<Image> loadIcons() {
		return getAppIcons();
	}

	/** The named image as a file, copied from the class path on first use. */
	public static File getResourceFile(String name) {
		// Copies stay in the session's temporary folder. An existing file is reused without
		// checking its content.
		File dir = new File(AppUtils.getTempDirectory(), "images");
		File file = new File(dir, name);
		if (!file.isFile()) {
			try (InputStream in = IconLoader.class.getResourceAsStream(toResourcePath(name))) {
				if (in == null) {
					// A missing image throws UncheckedIOException here, unlike load, which returns
					// an empty icon.
					throw new IOException("Image not found: " + toResourcePath(name));
				}
				// The folder is created only once there is an image to copy.
				dir.mkdirs();
				// REPLACE_EXISTING lets the copy overwrite a file written after the isFile check.
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return file;
	}

	public static File resolveFile(String name) {
		return getResourceFile(name);
	}

	/** The image for the current theme as a file. */
	public static File iconFile(String lightName, String darkName) {
		// The themed name is the file name, so the light and dark images get separate files.
		return getResourceFile(themed(lightName, darkName));
	}

	public static File locateFile(String lightName, String darkName) {
		return iconFile(lightName, darkName);
	}
}
