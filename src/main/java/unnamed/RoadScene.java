/*
 * Builds a textured road mesh from three binary resources and scrolls it by editing the
 * translation part of its transform. loadGeometry must run before createMesh, and createMesh
 * before setLanePosition or advance, which write to the mesh. Load or build failures are printed
 * and leave fields null.
 */
package unnamed;

import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public final class RoadScene {

private VertexBuffer vertexBuffer;
private IndexBuffer indexBuffer;
private Mesh mesh;
/**
 * Row-major copy of the transform, so indices 3, 7 and 11 hold x, y and z translation.
 */
private float[] matrix;
private Transform transform;

    public RoadScene() {
        matrix = new float[16];
        transform = new Transform();
    }

    public final void setLanePosition(int lane) {
        transform.get(matrix);
        matrix[3] = 0;
        matrix[7] = 0;
        // Lane sets depth, e.g. lane 2 gives z = -(2 * 1.5) = -3.0; x and y are cleared.
        matrix[11] = -(lane * 1.5F);
        transform.set(matrix);
        mesh.setTransform(transform);
    }
 
    public final void advance(float gameCarSpeed, int laneChanges) {
        
        transform.get(matrix);
        // Moves 0.02 per call whatever the arguments; from -3.15 it takes about 233 calls to reach
        // 1.5 and wrap.
        matrix[11] += .02f;
        
        // Wrap the road segment back once it has scrolled past the end
        if (matrix[11] >= 1.50f) {
            matrix[11] = -3.1499999F;
        }
       
        
        transform.set(matrix);
        mesh.setTransform(transform);
    }

    public final void loadGeometry() {
        try {
            
            short[] vertices = DataLoader.loadShorts("/res/items/road/vertices.dat");
            // Three shorts per vertex, so the vertex count is the array length over three.
            VertexArray vertexPositionArray =
                    new VertexArray(vertices.length / 3, 3, 2);
            vertexPositionArray.set(0, vertices.length / 3, vertices);
            
            short coords[] = DataLoader.loadShorts("/res/items/road/texture.dat");
            VertexArray texCoordArray =
                    new VertexArray(coords.length / 2, 2, 2);
            texCoordArray.set(0, coords.length / 2, coords);
            
            vertexBuffer = new VertexBuffer();
            vertexBuffer.setPositions(vertexPositionArray, 0.007843138F, null);
            vertexBuffer.setTexCoords(0, texCoordArray,
                    1.0F / 255.0F, null);

            int[] indices = DataLoader.loadStrips("/res/items/road/strip.dat");
            // Each entry is one strip length; vertices are used in order from index 0.
            indexBuffer = new TriangleStripArray(0, indices);

        } catch (Exception ex) {
            System.out.println("Exception in create Scene :" + ex);
        }

    }

    public final void createMesh() {
        try {
            mesh = new Mesh(vertexBuffer, indexBuffer, null);
            mesh.setTransform(transform);
        } catch (Exception ex) {
            System.out.println("Exception in make Appearance :" + ex);
        }
    }

    public final Mesh getMesh() {
        return mesh;
    }
}
