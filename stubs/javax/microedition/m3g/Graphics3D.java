/*
 * Stand-in for JSR-184 (M3G), which no registry serves: a plain replacement with only what the
 * game calls. It renders nothing; transforms and picking follow the M3G specification.
 */
package javax.microedition.m3g;

public class Graphics3D {
    private static Graphics3D instance;
    private Object target;

    public static synchronized Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    /**
     * Rebinding is allowed; M3G throws IllegalStateException while a target is bound.
     */
    public void bindTarget(Object target) {
        this.target = target;
    }

    /** Draws nothing: no renderer stands behind this stand-in. */
    public void render(World world) {
    }

    public void releaseTarget() {
        target = null;
    }
}
