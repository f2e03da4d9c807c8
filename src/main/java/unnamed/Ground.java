/*
 * Builds a textured ground quad as an M3G Mesh and moves it along the player's axes. The geometry
 * is shared in static arrays built once per class; each instance owns a Transform that
 * updateTransform and rotate change and push back onto the mesh. buildMesh must run before
 * updateTransform or rotate, because both call setTransform on the mesh.
 */
package unnamed;

import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public final class Ground {
    /**
     * Four corners of a 2x2 square centred on the origin in the z=0 plane, three shorts per
     * vertex.
     */
    private static final short[] vertexPositions = { 1, 1, 0, 1, -1, 0,
        -1, 1, 0, -1, -1, 0 };
    private static final short[] texCoords = { 1, 1, 0, 1, 1, 0, 0, 0 };
    /**
     * Four one-triangle strips: each of the two triangles appears twice with opposite winding, so
     * both faces are covered.
     */
    private static final int[] stripIndices = { 2, 3, 0, 1, 0, 3, 0, 3, 2, 3,
        0, 1 };
    private static final int[] stripLengths = { 3, 3, 3, 3 };
    private static final VertexArray positionArray;
    private static final VertexArray texCoordArray;
    private static final IndexBuffer stripArray;
    private Transform transform;
    private float[] matrix = new float[16];
    private float textureScale;
    private Mesh mesh;
    static {
        positionArray = new VertexArray(vertexPositions.length / 3, 3, 2);
        texCoordArray = new VertexArray(texCoords.length / 2, 2, 2);
        positionArray.set(0, vertexPositions.length / 3, vertexPositions);
        texCoordArray.set(0, texCoords.length / 2, texCoords);

        stripArray = new TriangleStripArray(stripIndices, stripLengths);
    }

    public Ground() {
        transform = new Transform();
        textureScale = 10.0F;
    }

    public final Mesh buildMesh() {
        VertexBuffer vertexBuffer = new VertexBuffer();
        vertexBuffer.setPositions(positionArray, 1.0F, null);
        // Stored coordinates of 0 or 1, scaled by textureScale 10, span 0..10, which repeats the
        // texture across the quad.
        vertexBuffer.setTexCoords(0, texCoordArray, textureScale, null);
        mesh = new Mesh(vertexBuffer, stripArray, null);
        mesh.setTransform(transform);
        return mesh;
    }

    public final void updateTransform(final float speed, final float bank,
        final float lateral, final PlayerModel player) {
        transform.get(matrix);
        // Translation is held in row-major elements 3, 7 and 11; speed moves along the player's
        // first matrix column (elements 0, 4, 8).
        if (speed > 0.0F || speed < 0.0F) {
            matrix[3] += speed * player.getMatrix()[0];
            matrix[7] += speed * player.getMatrix()[4];
            matrix[11] += speed * player.getMatrix()[8];
        }
        if (lateral > 0.0F || lateral < 0.0F) {
            matrix[3] += lateral * player.getMatrix()[2];
            matrix[7] += lateral * player.getMatrix()[6];
            matrix[11] += lateral * player.getMatrix()[10];
            // The depth wrap is checked only when lateral is non-zero: a z above 1.5 jumps back to
            // -3.3.
            if (matrix[11] > 1.5)
                matrix[11] = -3.3F;
        }
        transform.set(matrix);
        mesh.setTransform(transform);
    }

    public final void rotate(final float angle, final float x, final float y,
        final float z) {
        transform.postRotate(angle, 0.0F, 1.0F, 0.0F);
        mesh.setTransform(transform);
    }
}
