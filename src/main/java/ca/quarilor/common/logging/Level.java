/*
 * Levels ordered by value, from Fatal at 0 to Trace at 5. A lower value is more severe.
 */
package ca.quarilor.common.logging;

public enum Level {
    Fatal("Fatal", 0),
    Error("Error", 1),
    Warn("Warn", 2),
    Info("Info", 3),
    Debug("Debug", 4),
    Trace("Trace", 5),
    ;

    public final String name;
    public final int value;

    Level(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public boolean isGreaterThanOrEqualTo(Level level) {
        return value >= level.value;
    }

    public String toString() {
        return name;
    }

    /**
     * Matches case-insensitively, so "debug" gives Debug. An unknown or null name gives null.
     */
    public static Level getLevel(String name) {
        Level [] levels = values();
        for (int i = 0; i < levels.length; i++) {
            if (levels[i].name.equalsIgnoreCase(name)) {
                return levels[i];
            }
        }
        return null;
    }
}
