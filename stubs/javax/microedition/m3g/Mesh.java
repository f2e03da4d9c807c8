/*
 * Stand-in for JSR-184 (M3G), which no registry serves: a plain replacement with only what the
 * game calls. It renders nothing; transforms and picking follow the M3G specification.
 */
package javax.microedition.m3g;

public class Mesh extends Node {
    VertexBuffer vertices;
    IndexBuffer triangles;
    Appearance appearance;

    public Mesh(VertexBuffer vertices, IndexBuffer submesh, Appearance appearance) {
        if (vertices == null || submesh == null) {
            throw new NullPointerException();
        }
        this.vertices = vertices;
        this.triangles = submesh;
        this.appearance = appearance;
    }

    /**
     * Index unchecked; M3G throws IndexOutOfBoundsException beyond the submesh count.
     */
    public void setAppearance(int index, Appearance appearance) {
        this.appearance = appearance;
    }
}
