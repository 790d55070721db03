package ca.quarilor.common.xml;

import java.io.Serializable;

/**
 * An attribute of a tag, rendered as name="value".
 */
public class Attribute implements Serializable {

    public final String name;
    public final String value;

    public Attribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String toString() {
        return name + "=\"" + value + "\"";
    }
}
