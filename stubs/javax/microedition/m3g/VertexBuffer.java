/*
 * Stand-in for JSR-184 (M3G), which no registry serves: a plain replacement with only what the
 * game calls. It renders nothing; transforms and picking follow the M3G specification.
 */
package javax.microedition.m3g;

public class VertexBuffer {
    VertexArray positions;
    float positionScale = 1;
    float[] positionBias;
    VertexArray normals;
    VertexArray texCoords;

    /** A position is scale * value + bias; a null bias is 0. */
    public void setPositions(VertexArray positions, float scale, float[] bias) {
        this.positions = positions;
        this.positionScale = scale;
        this.positionBias = bias;
    }

    public void setNormals(VertexArray normals) {
        this.normals = normals;
    }

    public void setTexCoords(int index, VertexArray texCoords, float scale, float[] bias) {
        // Keeps only the array, unlike M3G; index, scale, bias dropped.
        this.texCoords = texCoords;
    }

    /** Position i as x, y, z, 1. */
    float[] position(int i) {
        float[] p = {0, 0, 0, 1};
        for (int k = 0; k < 3; k++) {
            p[k] = positionScale * positions.values[positions.components * i + k] + (positionBias == null ? 0 : positionBias[k]);
        }
        return p;
    }
}
