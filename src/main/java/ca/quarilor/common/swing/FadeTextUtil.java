package ca.quarilor.common.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Utility to fade out the text in a JTextComponent. This fade happens after a period of inactivity.
 */
public class FadeTextUtil implements Runnable, GenericCallback {

    /**
     * Number of gradient steps used by the inactivity fade; with DEFAULT_FADE_DURATION each step
     * lasts 1000 / 10 = 100 ms.
     */
    public static final int DEFAULT_NUMBER_OF_FRAMES = 10;

    public static final long DEFAULT_FADE_DURATION = 1000L;

    final JTextComponent comp;

    final long inactivityPeriod;

    /**
     * Cleared by close(); the polling loop checks it once per pass, so it stops within about one
     * 100 ms sleep.
     */
    volatile boolean active = true;

    Thread thread = null;

    StatusDocumentListener listener;

    /**
     * Set when a fade starts and cleared by callback(), so the polling loop never starts a second
     * fade while one is running.
     */
    volatile boolean isFading = false;

    /**
     * Constructor.
     * @param comp The text comp to be faded.
     * @param inactivityPeriod The inactivity period in milliseconds to wait until fading.
     */
    public FadeTextUtil(JTextComponent comp, long inactivityPeriod) {
        super();
        this.comp = comp;
        this.inactivityPeriod = inactivityPeriod;

        // The listener only records changes made after it is registered, so text already present
        // is treated as changed now. Without this, lastUpdate stays -1 and that text would never
        // fade.
        String text = comp.getText();
        boolean hasText = text != null && text.length() > 0;
        this.listener = new StatusDocumentListener(hasText);
        comp.getDocument().addDocumentListener(listener);
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Loops until close() is called, waking up every 100 msecs to see whether a fade out is required.
     */
    public void run() {
        while (active) {
            String text = comp.getText();
            boolean hasText = text != null && text.length() > 0;
            // Empty text is never faded. A fade ends by clearing the text, so afterwards the loop
            // stays idle until new text arrives.
            if (hasText && !isFading) {
                long currentTime = System.currentTimeMillis();
                // Every insert, remove or attribute change refreshes lastUpdate, so any edit
                // restarts the inactivity wait. Text the listener has not recorded yet waits.
                if (listener.isUpdated() && currentTime - listener.lastUpdate > inactivityPeriod) {
                    isFading = true;
                    // Returns at once; the fade runs on its own thread and calls callback() when
                    // it finishes.
                    fadeForeground(comp, DEFAULT_NUMBER_OF_FRAMES, DEFAULT_FADE_DURATION, this);
                }
            }
           // Polling every 100 ms means a fade can start up to that long after the inactivity
           // period has passed.
           try {
               Thread.sleep(100);
           } catch(Exception e) {

           }
        }
    }

    /**
     * Call back that indicates the fade is finished.
     */
    public void callback() {
        // The clear's own update is forgotten, so the next text waits until it is recorded.
        listener.reset();
        isFading = false;
    }

    /**
     * Shuts down the thread that looks for a fade out condition.
     */
    public void close() {
        active = false;
        thread = null;
        comp.getDocument().removeDocumentListener(listener);
    }

    static class DefaultImageObserver implements ImageObserver {
        public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
            return true;
        }
    }

    /**
     * Creates a gradient buffered image containing the specified number of frames.
     * @param colorStart The color at the start of the gradient.
     * @param colorEnd The color at the end of the gradient.
     * @param frames The number of frames in the gradient.
     * @return A buffered image that contains a gradient that starts at colorStart, ends at colorEnd, and has the
     * specified number of frames between the two colors.
     */
    public static BufferedImage createGradientImage(Color colorStart, Color colorEnd, int frames) {
        // One pixel per frame, so pixel i holds the colour for frame i; for example, 10 frames
        // gives a 10x1 image.
        int width = frames;
        int height = 1;
        GradientPaint paint = new GradientPaint(0, 0, colorStart, width, height, colorEnd);
        // TYPE_INT_RGB has no alpha, so every gradient colour is opaque.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = (Graphics2D)image.getGraphics();
        g2d.setPaint(paint);
        g2d.fillRect(0, 0, width, height);
        return image;
    }

    /**
     * Fades the foreground of a text component.
     * @param field The swing component.
     * @param numberOfFrames The number of frames fully to fade out the foreground.
     * @param fadeDuration The amount of time over which to fade the foreground.
     * @param callback Callback invoked when done.
     */
    public static void fadeForeground(final JTextComponent field, int numberOfFrames, long fadeDuration, final GenericCallback callback) {
        // Fades from the current foreground to the background so the text appears to sink into it.
        BufferedImage gradient = createGradientImage(field.getForeground(), field.getBackground(), numberOfFrames);
        fadeForeground(field, gradient, fadeDuration, callback);
    }

    /**
     * Fades the foreground of a text component.
     * @param field The swing component.
     * @param gradientImage A buffered image that contains a foreground to background RGB gradient. The first pixel
     * in the image is the foreground color and the last pixel is the background color. Values in between are used
     * to fade from one to the other. The gradient image should be one pixel high.
     * @param callback Callback invoked when done.
     */
    public static void fadeForeground(final JTextComponent field, final BufferedImage gradientImage,
                                      final long fadeDuration, final GenericCallback callback) {

        // Captured before any frame is drawn so it can be restored once the text has been cleared.
        final Color originalForeground = field.getForeground();

        int width = gradientImage.getWidth(new DefaultImageObserver());
        // The total duration is split evenly across the pixels and truncated; for example, 1000 ms
        // over 10 pixels gives 100 ms per frame.
        final long pauseBetweenFrames = fadeDuration / width;

        Thread thread = new Thread() {
            @Override
            public void run() {

                // The component is changed on the event thread only.
                for (int i = 0; i < width; i++) {
                    Color color = new Color(gradientImage.getRGB(i, 0));
                    SwingUtilities.invokeLater(() -> field.setForeground(color));
                    try {
                        sleep(pauseBetweenFrames);
                    } catch (Exception e) {

                    }
                }

                // The text is cleared before the original colour comes back, so it never reappears
                // at full colour. The clear also fires removeUpdate on any StatusDocumentListener,
                // which refreshes its time until the callback resets it.
                SwingUtilities.invokeLater(() -> {
                    field.setText("");
                    field.setForeground(originalForeground);
                    // Runs on the event thread, after the clear.
                    callback.callback();
                });
            }
        };

        thread.start();
    }

    /**
     * Simple DocumentListener that tracks when the status of a Document was last updated.
     */
    public static class StatusDocumentListener implements DocumentListener {

        /**
         * -1 means no update has been recorded yet; isUpdated() tests for this.
         */
        long lastUpdate = -1l;

        /**
         * When hasText is true, lastUpdate starts at the current time, so existing text counts as
         * just changed.
         */
        public StatusDocumentListener(boolean hasText) {
            if (hasText) {
                update();
            }
        }

        public void changedUpdate(DocumentEvent evt) {
            update();
        }

        public void insertUpdate(DocumentEvent evt) {
            update();
        }

        public void removeUpdate(DocumentEvent evt) {
            update();
        }

        public void update() {
            lastUpdate = System.currentTimeMillis();
        }

        public boolean isUpdated() {
            return lastUpdate > -1;
        }

        public void reset() {
            lastUpdate = -1L;
        }
    }

    public static void main(String[] args) {
        JFrame f = new JFrame();
        f.setLayout(new BorderLayout());

        BufferedImage image = createGradientImage(Color.blue, Color.white, 10);

        final JTextField field = new JTextField("hello");
        f.add(field, BorderLayout.NORTH);

        JButton button = new JButton("Fade");

        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {

                GenericCallback callback = new GenericCallback() {
                    public void callback() {
                        System.out.println("done.");
                    }
                };

                fadeForeground(field, DEFAULT_NUMBER_OF_FRAMES, DEFAULT_FADE_DURATION, callback);
            }
        });

        FadeTextUtil listener = new FadeTextUtil(field, 1000L);


        f.add(button, BorderLayout.SOUTH);
        f.pack();
        f.setVisible(true);
    }
}
