/*
 * Stand-in for JSR-184 (M3G), which no registry serves: a plain replacement with only what the
 * game calls. It renders nothing; transforms and picking follow the M3G specification.
 */
package javax.microedition.m3g;

/**
 * A scene node. Its transform to its parent is S M: the scale component S times the matrix M
 * (M3G's T R S M with T and R left at identity).
 */
public abstract class Node {
    private float[] matrix = Transform.identity();
    private float[] scale = {1, 1, 1};
    boolean picking = true;
    boolean rendering = true;

    public void setTransform(Transform transform) {
        if (transform == null) {
            matrix = Transform.identity();
        } else {
            transform.get(matrix);
        }
    }

    public void scale(float sx, float sy, float sz) {
        scale[0] *= sx;
        scale[1] *= sy;
        scale[2] *= sz;
    }

    public void setPickingEnable(boolean enable) {
        picking = enable;
    }

    public void setRenderingEnable(boolean enable) {
        rendering = enable;
    }

    float[] toParent() {
        float[] s = {scale[0], 0, 0, 0, 0, scale[1], 0, 0, 0, 0, scale[2], 0, 0, 0, 0, 1};
        return Transform.multiply(s, matrix);
    }
}
