/*
 * Stand-in for JSR-184 (M3G), which no registry serves: a plain replacement with only what the
 * game calls. It renders nothing; transforms and picking follow the M3G specification.
 */
package javax.microedition.m3g;

import java.util.Vector;

public class World {
    private Vector children = new Vector();
    private Camera activeCamera;
    private Background background;

    public void addChild(Node child) {
        children.addElement(child);
    }

    public void removeChild(Node child) {
        children.removeElement(child);
    }

    /** An index past the end throws. */
    public Node getChild(int index) {
        return (Node) children.elementAt(index);
    }

    public int getChildCount() {
        return children.size();
    }

    public void setActiveCamera(Camera camera) {
        activeCamera = camera;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    /**
     * Casts a ray from the camera through the point (x, y) of its viewport, 0 to 1 from the top
     * left, and tells whether it meets a triangle of a pickable child Mesh between the near and
     * far planes. Nodes keep the default scope -1, so any scope but 0 matches them.
     */
    public boolean pick(int scope, float x, float y, Camera camera, RayIntersection ri) {
        float[] toWorld = camera.toParent();
        float h = (float) Math.tan(Math.toRadians(camera.fovy / 2));
        // In camera space the ray is t * (dx, dy, -1), so t is the depth.
        float[] origin = Transform.multiply(toWorld, new float[] {0, 0, 0, 1});
        float[] direction = Transform.multiply(toWorld, new float[] {(2 * x - 1) * h * camera.aspect, (1 - 2 * y) * h, -1, 0});
        // Only direct children are tried, where M3G's Group.pick descends into groups.
        for (int i = 0; i < children.size() && scope != 0; i++) {
            if (!(children.elementAt(i) instanceof Mesh) || !((Mesh) children.elementAt(i)).picking) {
                continue;
            }
            Mesh mesh = (Mesh) children.elementAt(i);
            float[] meshToWorld = mesh.toParent();
            int[] triangles = mesh.triangles.triangles;
            for (int k = 0; k < triangles.length; k += 3) {
                float[] p0 = Transform.multiply(meshToWorld, mesh.vertices.position(triangles[k]));
                float[] p1 = Transform.multiply(meshToWorld, mesh.vertices.position(triangles[k + 1]));
                float[] p2 = Transform.multiply(meshToWorld, mesh.vertices.position(triangles[k + 2]));
                float t = intersect(origin, direction, p0, p1, p2);
                // Returns on the first hit and leaves ri unset; M3G fills ri with the nearest.
                if (t >= camera.near && t <= camera.far) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The ray parameter where the ray meets the triangle (Moller-Trumbore), or -1. */
    private static float intersect(float[] origin, float[] direction, float[] p0, float[] p1, float[] p2) {
        float[] edge1 = subtract(p1, p0);
        float[] edge2 = subtract(p2, p0);
        float[] p = cross(direction, edge2);
        float determinant = dot(edge1, p);
        if (Math.abs(determinant) < 1e-9f) {
            return -1;
        }
        float[] s = subtract(origin, p0);
        float u = dot(s, p) / determinant;
        float[] q = cross(s, edge1);
        float v = dot(direction, q) / determinant;
        if (u < 0 || v < 0 || u + v > 1) {
            return -1;
        }
        return dot(edge2, q) / determinant;
    }

    private static float[] subtract(float[] a, float[] b) {
        return new float[] {a[0] - b[0], a[1] - b[1], a[2] - b[2]};
    }

    private static float[] cross(float[] a, float[] b) {
        return new float[] {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
    }

    private static float dot(float[] a, float[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }
}
