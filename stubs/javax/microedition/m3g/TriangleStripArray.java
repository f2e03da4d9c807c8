/*
 * Stand-in for JSR-184 (M3G), which no registry serves: a plain replacement with only what the
 * game calls. It renders nothing; transforms and picking follow the M3G specification.
 */
package javax.microedition.m3g;

/**
 * Triangle strips; a strip of n indices makes n - 2 triangles.
 */
public class TriangleStripArray extends IndexBuffer {

    /** Implicit indices first, first + 1, ... */
    public TriangleStripArray(int first, int[] stripLengths) {
        this(null, first, stripLengths);
    }

    public TriangleStripArray(int[] indices, int[] stripLengths) {
        this(indices, 0, stripLengths);
    }

    private TriangleStripArray(int[] indices, int first, int[] stripLengths) {
        int count = 0;
        for (int i = 0; i < stripLengths.length; i++) {
            // A strip shorter than 3 adds nothing here, unlike M3G, which throws.
            count += Math.max(0, stripLengths[i] - 2);
        }
        triangles = new int[3 * count];
        int next = 0, start = 0;
        for (int i = 0; i < stripLengths.length; i++) {
            for (int k = 0; k + 2 < stripLengths[i]; k++) {
                for (int corner = 0; corner < 3; corner++) {
                    int position = start + k + corner;
                    triangles[next++] = indices == null ? first + position : indices[position];
                }
            }
            start += stripLengths[i];
        }
    }
}
