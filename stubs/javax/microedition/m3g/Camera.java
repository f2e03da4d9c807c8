/*
 * Stand-in for JSR-184 (M3G), which no registry serves: a plain replacement with only what the
 * game calls. It renders nothing; transforms and picking follow the M3G specification.
 */
package javax.microedition.m3g;

/**
 * Looks down its local -Z axis with +Y up.
 */
public class Camera extends Node {
    float fovy = 60;
    float aspect = 1;
    float near = 0.1f;
    float far = 1;

    /**
     * Unchecked; M3G rejects arguments of 0 or less, or a fovy of 180 or more.
     */
    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        this.fovy = fovy;
        this.aspect = aspectRatio;
        this.near = near;
        this.far = far;
    }
}
