/*
 * Loads the rival mesh and moves it across lanes and along depth through its own Transform. A
 * rival starts idle. setLane picks an x offset and starts movement only when the rival is idle.
 * advance then pushes it along z until z reaches 15, and reset returns it idle to (0, 0, -2).
 * loadGeometry must run before createMesh, and createMesh before reset, setLane or advance.
 */
package unnamed;

import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public final class RivalModel {
    private boolean moving;
    private VertexBuffer vertexBuffer;
    private IndexBuffer indexBuffer;
    private Transform transform;
    private Mesh mesh;
    private float[] matrix = new float[16];

    public RivalModel() {
        transform = new Transform();
    }

    /**
     * Clearing moving lets the next setLane be accepted.
     */
    public final void reset() {
        moving = false;
        transform.get(matrix);
        matrix[3] = 0.0F;
        matrix[7] = 0.0F;
        matrix[11] = -2.0F;

        transform.set(matrix);
        mesh.setTransform(transform);
    }

    public final void setLane(final int lanePos) {
        // Calls made while the rival is moving are ignored, so a lane is chosen once per run.
        // Lanes 1 and 2 are the outer offsets -2.5 and 2.5, and lanes 3 and 4 are the inner -1.5
        // and 1.5. Any other value still sets moving but leaves x unchanged.
        if (!moving)
            moving = true;
        else
            return;
        switch (lanePos) {
        case 1:
            transform.get(matrix);
            matrix[3] = -2.5F;

            transform.set(matrix);
            mesh.setTransform(transform);
            break;
        case 2:
            transform.get(matrix);
            matrix[3] = 2.5F;

            transform.set(matrix);
            mesh.setTransform(transform);
            break;
        case 3:
            transform.get(matrix);
            matrix[3] = -1.5F;

            transform.set(matrix);
            mesh.setTransform(transform);
            break;
        case 4:
            transform.get(matrix);
            matrix[3] = 1.5F;

            transform.set(matrix);
            mesh.setTransform(transform);
        }
    }

    public final void advance(final float dist) {
        // Only a moving rival advances; e.g. from z = -2 with dist 0.5, the 34th call reaches 15
        // and resets it.
        if (moving) {
            transform.get(matrix);
            matrix[11] += dist;
            if (matrix[11] >= 15.0F)
                reset();
            else {
                transform.set(matrix);
                mesh.setTransform(transform);
            }
        }
    }

    private static short[] loadTexture() {
        // This reads the player1 texture file and applies the same flip to the second coordinate
        // as PlayerModel.
        short[] texels = DataLoader.loadShorts("/res/items/player1/texture.dat",
            2142);
        for (int i = 1; i < texels.length; i += 2) {
            texels[i] = (short) (255 - texels[i]);
        }
        return texels;
    }

    public final Mesh getMesh() {
        return mesh;
    }

    public final void loadGeometry() {
        try {

            int vertexScale = 3213;

            short[] vertices = DataLoader.loadShorts(
                "/res/items/rivals/vertices.dat", vertexScale);
            // The decoding matches PlayerModel: counts are array length over component count, and
            // positions are scaled by 2/255 with a 1/255 bias.
            vertices = VertexScaler.scale(vertices, 0.65F);
            VertexArray posArray = new VertexArray(vertices.length / 3, 3, 2);
            posArray.set(0, vertices.length / 3, vertices);

            byte[] normals = DataLoader.loadBytes(
                "/res/items/rivals/normals.dat", vertexScale);
            VertexArray normalArray = new VertexArray(normals.length / 3, 3, 1);
            normalArray.set(0, normals.length / 3, normals);

            short[] texcoords = loadTexture();
            VertexArray texArray = new VertexArray(texcoords.length / 2, 2, 2);
            texArray.set(0, texcoords.length / 2, texcoords);

            vertexBuffer = new VertexBuffer();
            float[] defScale = { 1f / 255f, 1f / 255f, 1f / 255f };
            vertexBuffer.setPositions(posArray, 2.0f / 255.0f, defScale);

            vertexBuffer.setNormals(normalArray);
            vertexBuffer.setTexCoords(0, texArray, 1f / 255f, null);

            // This builds one implicit-index strip from vertex 0, with lengths taken from
            // strip.dat.
            indexBuffer = new TriangleStripArray(0, DataLoader.loadInts(
                "/res/items/rivals/strip.dat", 357));
        } catch (Exception e) {
            // A failure leaves the buffers null, so constructing the Mesh in createMesh fails and
            // is logged.
            System.out.println("Exception in create Scene :" + e);
        }
    }

    public final void createMesh() {
        try {
            mesh = new Mesh(vertexBuffer, indexBuffer, null);
            mesh.setTransform(transform);
        } catch (Exception e) {
            System.out.println("Exception in make Appearance :" + e);
        }
    }
}
