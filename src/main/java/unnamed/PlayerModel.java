/*
 * Loads the player's mesh data from resource files into M3G vertex and index buffers, then builds
 * a pickable Mesh placed by its own Transform. load must run before buildMesh, and buildMesh
 * before setPosition, which pushes the transform onto the mesh. getMatrix returns the internal
 * row-major array last filled by setPosition, and Ground reads it to move along the player's axes.
 */
package unnamed;

import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public final class PlayerModel {
    private VertexBuffer vertexBuffer;
    private IndexBuffer indexBuffer;
    private Transform transform;
    private Mesh mesh;
    private float[] matrix = new float[16];

    public PlayerModel() {
        transform = new Transform();
    }

    public final void setPosition(final float x, final float y,
        final float z) {
        transform.get(matrix);
        // x is always forced to zero; the x argument is not used.
        matrix[3] = 0.0F;
        matrix[7] = y;
        matrix[11] = z;

        transform.set(matrix);
        mesh.setTransform(transform);
    }

    public final float[] getMatrix() {
        return matrix;
    }

    public final void load() {
        try {
            int vertexScale = 3213;

            short[] vertices = DataLoader.loadShorts(
                "/res/items/player1/vertices.dat", vertexScale);
            vertices = VertexScaler.scale(vertices, 0.65F);
            // The vertex count is the short count divided by three, and components are stored as
            // 2-byte values.
            VertexArray posArray = new VertexArray(vertices.length / 3, 3, 2);
            posArray.set(0, vertices.length / 3, vertices);

            byte[] normals = DataLoader.loadBytes(
                "/res/items/player1/normals.dat", vertexScale);
            VertexArray normalArray = new VertexArray(normals.length / 3, 3, 1);
            normalArray.set(0, normals.length / 3, normals);

            short[] texcoords = loadTexture();
            VertexArray texArray = new VertexArray(texcoords.length / 2, 2, 2);
            texArray.set(0, texcoords.length / 2, texcoords);

            vertexBuffer = new VertexBuffer();
            float[] defScale = { 1f / 255f, 1f / 255f, 1f / 255f };
            // A stored component v maps to v * 2/255 + 1/255; e.g. 255 gives about 2.004.
            vertexBuffer.setPositions(posArray, 2.0f / 255.0f, defScale);
            vertexBuffer.setNormals(normalArray);
            // A stored texture value of 255 maps to 1.0.
            vertexBuffer.setTexCoords(0, texArray, 1f / 255f, null);

            // This builds one strip with implicit indices from vertex 0, using strip lengths
            // loaded from strip.dat.
            indexBuffer = new TriangleStripArray(0, DataLoader.loadInts(
                "/res/items/player1/strip.dat", 357));
        } catch (Exception e) {
            // Any failure leaves the buffers null, and buildMesh then logs its own exception.
            System.out.println("Exception in create Scene Player :" + e);
        }
    }

    public final Mesh getMesh() {
        return mesh;
    }

    public final void buildMesh() {
        try {
            mesh = new Mesh(vertexBuffer, indexBuffer, null);
            mesh.setPickingEnable(true);
            mesh.setTransform(transform);

        } catch (Exception e) {
            System.out
                .println("Exception in make Appearance player class:" + e);
        }
    }

    private static short[] loadTexture() {
        short[] texels = DataLoader.loadShorts("/res/items/player1/texture.dat",
            2142);
        // Odd indices hold the second coordinate of each pair, which is flipped to 255 - t; e.g.
        // 40 becomes 215.
        for (int i = 1; i < texels.length; i += 2) {
            texels[i] = (short) (255 - texels[i]);
        }
        return texels;
    }

}
