/*
 * Stand-in for JSR-184 (M3G), which no registry serves: a plain replacement with only what the
 * game calls. It renders nothing; transforms and picking follow the M3G specification.
 */
package javax.microedition.m3g;

public abstract class IndexBuffer {
    /** Three vertex indices per triangle. */
    int[] triangles;
}
