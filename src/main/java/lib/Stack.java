package lib;

import java.util.Vector;

/**
 * Base of unnamed.Static: keeps the vector of registered class indices that Static hands in.
 */
public class Stack {
    protected Vector elements;

    public Stack(Vector elements) {
        this.elements = elements;
    }
}
