// Stand-in for the old libGDX desktop (JOGL) backend: a Swing window; create and render run on one loop thread about 60 times a second.
package com.badlogic.gdx.backends.jogl;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class JoglApplication implements Application, Input, Files {
	private final JoglGraphics graphics;
	/** Mouse button 1 events from AWT: kind (0 down, 1 dragged, 2 up), x, y in window pixels. */
	private final Queue<int[]> touches = new ConcurrentLinkedQueue<>();
	private InputProcessor processor;

	public JoglApplication(ApplicationListener listener, String title, int width, int height, boolean useGL20) {
		graphics = new JoglGraphics(width, height);
		Gdx.app = this;
		Gdx.input = this;
		Gdx.files = this;
		Gdx.graphics = graphics;
		Gdx.gl = graphics;
		Gdx.audio = new Audio();
		SpriteBatch.target = graphics;

		JPanel view = new JPanel() {
			@Override
			protected void paintComponent(java.awt.Graphics g) {
				g.drawImage(graphics.frame, 0, 0, null);
			}
		};
		view.setPreferredSize(new Dimension(width, height));
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1)
					touches.add(new int[] { 0, e.getX(), e.getY() });
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e))
					touches.add(new int[] { 1, e.getX(), e.getY() });
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1)
					touches.add(new int[] { 2, e.getX(), e.getY() });
			}
		};
		view.addMouseListener(mouse);
		view.addMouseMotionListener(mouse);

		JFrame window = new JFrame(title);
		// Closing the window ends the JVM without pause() or dispose(), both of which libGDX calls
		// when its application exits.
		window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		window.setResizable(false);
		window.add(view);
		window.pack();
		window.setVisible(true);

		new Thread(() -> run(listener, view), "GameLoop").start();
	}

	private void run(ApplicationListener listener, JPanel view) {
		// create() is followed straight by render() calls; resize() is never called, while libGDX
		// calls it with the window size after create().
		listener.create();
		long last = System.nanoTime();
		while (true) {
			long now = System.nanoTime();
			graphics.delta = (now - last) / 1e9f;
			last = now;
			for (int[] t; (t = touches.poll()) != null;)
				if (processor != null) {
					if (t[0] == 0)
						processor.touchDown(t[1], t[2], 0);
					else if (t[0] == 1)
						processor.touchDragged(t[1], t[2], 0);
					else
						processor.touchUp(t[1], t[2], 0);
				}
			listener.render();
			java.awt.Graphics g = view.getGraphics();
			if (g != null) {
				g.drawImage(graphics.frame, 0, 0, null);
				g.dispose();
			}
			Toolkit.getDefaultToolkit().sync();
			try {
				Thread.sleep(Math.max(1, 16 - (System.nanoTime() - now) / 1000000));
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** A properties file in ~/.prefs, rewritten on every put. */
	@Override
	public Preferences getPreferences(String name) {
		File file = new File(System.getProperty("user.home"), ".prefs/" + name);
		Properties values = new Properties();
		if (file.exists())
			try (InputStream in = new FileInputStream(file)) {
				values.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		return new Preferences() {
			@Override
			public float getFloat(String key, float defValue) {
				String value = values.getProperty(key);
				return value == null ? defValue : Float.parseFloat(value);
			}

			@Override
			public void putFloat(String key, float value) {
				values.setProperty(key, Float.toString(value));
				file.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file)) {
					values.store(out, null);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		};
	}

	@Override
	public void log(String tag, String message) {
		System.out.println(tag + ": " + message);
	}

	@Override
	public void setInputProcessor(InputProcessor processor) {
		this.processor = processor;
	}

	@Override
	public void setCatchBackKey(boolean catchBack) {
	}

	@Override
	public boolean supportsVibrator() {
		return false;
	}

	@Override
	public void vibrate(long[] pattern, int repeat) {
	}

	/** From the class path. */
	@Override
	public FileHandle internal(String path) {
		return new FileHandle(path) {
			@Override
			public InputStream read() {
				InputStream in = JoglApplication.class.getResourceAsStream("/" + path);
				if (in == null)
					throw new UncheckedIOException(new FileNotFoundException(path));
				return in;
			}
		};
	}
}
