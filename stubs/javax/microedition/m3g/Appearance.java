/*
 * Stand-in for JSR-184 (M3G), which no registry serves: a plain replacement with only what the
 * game calls. It renders nothing; transforms and picking follow the M3G specification.
 */
package javax.microedition.m3g;

public class Appearance {
    private PolygonMode polygonMode;
    private Texture2D texture;

    public void setPolygonMode(PolygonMode polygonMode) {
        this.polygonMode = polygonMode;
    }

    public void setTexture(int index, Texture2D texture) {
        // The unit index is ignored and one texture kept; M3G keeps one per unit.
        this.texture = texture;
    }
}
