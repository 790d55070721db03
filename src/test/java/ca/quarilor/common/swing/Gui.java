package ca.quarilor.common.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Drives Swing components from a test thread: work on the event thread, find windows and buttons.
 */
public class Gui {

    public static <T> T edt(Callable<T> callable) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(callable.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    public static void run(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    /** Shows the component in a new frame and returns it. */
    public static <T extends Component> T show(T component) throws Exception {
        run(() -> {
            javax.swing.JFrame frame = new javax.swing.JFrame();
            frame.add(component);
            frame.pack();
            frame.setVisible(true);
        });
        return component;
    }

    /** Clicks later on the event thread, for buttons that open a modal dialog. */
    public static void clickLater(AbstractButton button) {
        SwingUtilities.invokeLater(button::doClick);
    }

    public static void click(AbstractButton button) throws Exception {
        run(button::doClick);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /** The showing window that passes the test, or null. */
    public static Window showing(Predicate<Window> test) {
        for (Window window : Window.getWindows()) {
            if (window.isShowing() && test.test(window)) {
                return window;
            }
        }
        return null;
    }

    /** Waits for a showing window that passes the test. */
    public static Window window(Predicate<Window> test) throws InterruptedException {
        AtomicReference<Window> found = new AtomicReference<>();
        waitFor(() -> {
            found.set(showing(test));
            return found.get() != null;
        });
        return found.get();
    }

    public static Predicate<Window> titled(String title) {
        return w -> w instanceof Dialog && title.equals(((Dialog) w).getTitle());
    }

    /** Waits for a showing dialog with the given title. */
    public static Dialog dialog(String title) throws InterruptedException {
        return (Dialog) window(titled(title));
    }

    /** Waits for a showing window, not among those before, that holds a component of the given type. */
    public static Window window(Collection<Window> before, Class<? extends Component> type) throws InterruptedException {
        return window(w -> !before.contains(w) && find(w, type) != null);
    }

    /** Paints the component, at its current size, into a new image of the given size. */
    public static BufferedImage paint(Component component, int width, int height) throws Exception {
        return edt(() -> {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            component.paint(image.getGraphics());
            return image;
        });
    }

    public static AbstractButton button(Container container, String text) {
        return find(container, AbstractButton.class, b -> text.equals(b.getText()));
    }

    public static <T extends Component> T find(Container container, Class<T> type) {
        return find(container, type, c -> true);
    }

    public static <T extends Component> T find(Container container, Class<T> type, Predicate<T> test) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
