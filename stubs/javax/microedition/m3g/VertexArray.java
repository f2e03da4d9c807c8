/*
 * Stand-in for JSR-184 (M3G), which no registry serves: a plain replacement with only what the
 * game calls. It renders nothing; transforms and picking follow the M3G specification.
 */
package javax.microedition.m3g;

public class VertexArray {
    int components;
    short[] values;

    /**
     * componentSize is ignored; M3G requires 1 or 2.
     */
    public VertexArray(int numVertices, int numComponents, int componentSize) {
        this.components = numComponents;
        this.values = new short[numVertices * numComponents];
    }

    public void set(int firstVertex, int numVertices, short[] source) {
        System.arraycopy(source, 0, values, firstVertex * components, numVertices * components);
    }

    public void set(int firstVertex, int numVertices, byte[] source) {
        for (int i = 0; i < numVertices * components; i++) {
            values[firstVertex * components + i] = source[i];
        }
    }
}
