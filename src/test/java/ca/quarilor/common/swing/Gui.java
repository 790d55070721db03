package ca.quarilor.common.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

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

    /** Waits for a showing dialog with the given title. */
    public static Dialog dialog(String title) throws InterruptedException {
        AtomicReference<Dialog> found = new AtomicReference<>();
        waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof Dialog && window.isShowing() && title.equals(((Dialog) window).getTitle())) {
                    found.set((Dialog) window);
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    /** Waits for a showing window, not among those before, that holds a component of the given type. */
    public static Window window(Collection<Window> before, Class<? extends Component> type) throws InterruptedException {
        AtomicReference<Window> found = new AtomicReference<>();
        waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && !before.contains(window) && find(window, type) != null) {
                    found.set(window);
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    public static AbstractButton button(Container container, String text) {
        return find(container, AbstractButton.class, b -> text.equals(b.getText()));
    }

    public static <T extends Component> T find(Container container, Class<T> type) {
        return find(container, type, c -> true);
    }

    public static <T extends Component> T find(Container container, Class<T> type, java.util.function.Predicate<T> test) {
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
