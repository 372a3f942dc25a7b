// Stand-in for the old libGDX desktop (JOGL) backend: the frame, drawn with Java2D into a back buffer (stage y up flipped to y down).
package com.badlogic.gdx.backends.jogl;

import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

class JoglGraphics implements Graphics, GL10, SpriteBatch.Target {
	final BufferedImage frame;
	private final Graphics2D pen;
	private final Map<Texture, BufferedImage> images = new HashMap<>();
	private java.awt.Color clearColor = java.awt.Color.BLACK;
	float delta;

	JoglGraphics(int width, int height) {
		frame = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		pen = frame.createGraphics();
	}

	@Override
	public float getDeltaTime() {
		return delta;
	}

	@Override
	public int getFramesPerSecond() {
		return delta > 0 ? Math.round(1 / delta) : 0;
	}

	@Override
	public int getWidth() {
		return frame.getWidth();
	}

	@Override
	public int getHeight() {
		return frame.getHeight();
	}

	@Override
	public void glClearColor(float red, float green, float blue, float alpha) {
		clearColor = new java.awt.Color(red, green, blue, alpha);
	}

	@Override
	public void glClear(int mask) {
		// The mask is ignored and the whole frame is always filled, while GL clears only the
		// buffers the mask names.
		pen.setTransform(new AffineTransform());
		pen.setComposite(AlphaComposite.Src);
		pen.setColor(clearColor);
		pen.fillRect(0, 0, getWidth(), getHeight());
	}

	/** Texture pixels outside the image repeat it; the tint's alpha blends, its colour (below 1) multiplies. */
	@Override
	public void draw(Texture texture, int srcX, int srcY, int srcW, int srcH, float x, float y, float originX, float originY,
			float width, float height, float scaleX, float scaleY, float rotation, Color tint) {
		float alpha = clamp(tint.a), r = clamp(tint.r), g = clamp(tint.g), b = clamp(tint.b);
		if (alpha == 0 || width * scaleX == 0 || height * scaleY == 0)
			return;
		BufferedImage image = images.computeIfAbsent(texture, JoglGraphics::load);
		AffineTransform t = new AffineTransform(1, 0, 0, -1, 0, getHeight());
		t.translate(x + originX, y + originY);
		t.rotate(Math.toRadians(rotation));
		t.scale(scaleX, scaleY);
		t.translate(-originX, height - originY);
		t.scale(width / srcW, -height / srcH);
		t.translate(-srcX, -srcY);
		if ((t.getType() & ~AffineTransform.TYPE_TRANSLATION) == 0)
			t.setToTranslation(Math.round(t.getTranslateX()), Math.round(t.getTranslateY()));
		pen.setTransform(t);
		pen.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		boolean tinted = r < 1 || g < 1 || b < 1;
		int iw = image.getWidth(), ih = image.getHeight();
		// Source areas past the image edge repeat the image, unlike libGDX textures, which clamp
		// to the edge by default.
		for (int ty = Math.floorDiv(srcY, ih) * ih; ty < srcY + srcH; ty += ih)
			for (int tx = Math.floorDiv(srcX, iw) * iw; tx < srcX + srcW; tx += iw) {
				int x1 = Math.max(srcX, tx), y1 = Math.max(srcY, ty), w = Math.min(srcX + srcW, tx + iw) - x1, h = Math.min(srcY + srcH, ty + ih) - y1;
				pen.drawImage(tinted ? tint(image, x1 - tx, y1 - ty, w, h, r, g, b) : image.getSubimage(x1 - tx, y1 - ty, w, h), x1, y1, null);
			}
	}

	private static BufferedImage tint(BufferedImage image, int x, int y, int w, int h, float r, float g, float b) {
		int[] from = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
		BufferedImage tinted = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		int[] to = ((DataBufferInt) tinted.getRaster().getDataBuffer()).getData();
		for (int row = 0; row < h; row++)
			for (int col = 0; col < w; col++) {
				int p = from[(y + row) * image.getWidth() + x + col];
				to[row * w + col] = p & 0xff000000 | (int) ((p >> 16 & 255) * r) << 16 | (int) ((p >> 8 & 255) * g) << 8 | (int) ((p & 255) * b);
			}
		return tinted;
	}

	private static float clamp(float value) {
		return Math.max(0, Math.min(1, value));
	}

	private static BufferedImage load(Texture texture) {
		Pixmap pixmap = texture.pixmap;
		if (pixmap != null) {
			BufferedImage image = new BufferedImage(pixmap.width, pixmap.height, BufferedImage.TYPE_INT_ARGB);
			image.setRGB(0, 0, pixmap.width, pixmap.height, pixmap.pixels, 0, pixmap.width);
			return image;
		}
		try (InputStream in = texture.file.read()) {
			BufferedImage decoded = ImageIO.read(in);
			BufferedImage image = new BufferedImage(decoded.getWidth(), decoded.getHeight(), BufferedImage.TYPE_INT_ARGB);
			image.createGraphics().drawImage(decoded, 0, 0, null);
			return image;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
