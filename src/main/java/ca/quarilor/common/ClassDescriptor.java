/*
 * Describes a class pattern as package segments plus an optional simple class name, and tests
 * fully qualified names against it. Package segments match as a prefix, so subpackages are
 * included. Static helpers split names into a package and a simple name.
 */
package ca.quarilor.common;

import java.io.Serializable;

public class ClassDescriptor implements Serializable {

    public final String[] packages;
    public final String packageText;
    public final String className;

    /**
     * The packages array is kept as given, and its dotted form is computed once here, so later
     * changes to the array's elements are not reflected in packageText.
     */
    public ClassDescriptor(String[] packages, String className) {
        this.packages = packages;
        this.packageText = getPackageText(packages);
        this.className = className;
    }

    public String getPackageText() {
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < this.packages.length; i ++) {
           buffer.append(this.packages[i]);
           if (i < this.packages.length - 1) {
               buffer.append(".");
           }
        }

        return buffer.toString();
    }

    /**
     * Joins the segments with dots and adds no trailing dot, so {"com", "acme"} gives "com.acme".
     */
    public static String getPackageText(String[] packages) {
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < packages.length; i ++) {
            buffer.append(packages[i]);
            if (i < packages.length - 1) {
                buffer.append(".");
            }
        }

        return buffer.toString();
    }

    /**
     * Returns a String[] of size 2 where the 0th element is the package (or null if the default package) and the 1th is
     * the simple class name.
     */
    public static String[] getPackageAndSimpleClassName(String fqnClassName) {
        String classPackage = null;
        String simpleClassName = null;

        // Splits at the last dot: "a.b.C" gives {"a.b", "C"}, while "C" alone gives {null, "C"}.
        int indexOfDot = fqnClassName.lastIndexOf(".");

        if (indexOfDot < 0) {
            simpleClassName = fqnClassName;
        }
        else {
            classPackage = fqnClassName.substring(0, indexOfDot);
            simpleClassName = fqnClassName.substring(indexOfDot + 1, fqnClassName.length());
        }

        return new String[] {classPackage, simpleClassName};
    }

    public static String[] getPackages(String packages) {
        String[] split = packages.split("\\.");
        // String.split drops trailing empty strings, so an input made only of dots yields no
        // elements; the whole input is then returned as a single segment.
        if (split.length == 0) {
            split = new String[] {packages};
        }
        return split;
    }

    public boolean matches(String className) {
        String[] packageAndSimpleClassName = getPackageAndSimpleClassName(className);
        String classPackage = packageAndSimpleClassName[0];
        String simpleClassName = packageAndSimpleClassName[1];

        boolean matchesPackage = false;

        // In this case, we want to match the default package.
        if (this.packageText == null && classPackage == null) {
            matchesPackage = true;
        }
        else if (this.packageText != null && classPackage == null) {
            matchesPackage = false;
        }
        else if (this.packageText == null && classPackage != null) {
            matchesPackage = false;
        }
        else {
            String[] classPackages = getPackages(classPackage);

            // Prefix match on segments: descriptor {"com", "acme"} tested against
            // "com.acme.util.Foo" compares the first two of three segments and matches, while
            // "com.Foo" has too few segments and fails at once.
            if (this.packages.length > classPackages.length) {
                return false;
            }
            else {
                matchesPackage = true;
                for (int i = 0; i < this.packages.length; i ++) {
                    if (!this.packages[i].equals(classPackages[i])) {
                        matchesPackage = false;
                        break;
                    }
                }
            }
        }

        // A null className is a wildcard that accepts any simple name.
        boolean matchesClassName = this.className == null || this.className.equals(simpleClassName);

        return matchesPackage && matchesClassName;
    }

    @Override
    public String toString() {
        // Prints "*" in place of a wildcard class name, for example "com.acme.*".
        return this.packageText + "." + (this.className == null ? "*"  : this.className);
    }
}
