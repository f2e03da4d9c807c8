package peldato;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Transform;

/**
 * Camera whose position lives in one Transform. Horizontal pan is limited to about ±6.5 units.
 */
public final class GameCamera extends Camera {

    private Transform transform;
    private float[] matrix = new float[16];
    private GameEngine config;
    private int fov;

    //Constructor
    public GameCamera(GameEngine config) {
        this.config = config;
        if (this.config.screenWidth > this.config.screenHeight) { // camera position for landscape mode
            // The vertical field of view is 46 degrees in landscape and 60 in portrait. Near and
            // far planes are 0.1 and 50.
            this.fov = 46;
        } else { // camera position for portrait mode
            this.fov = 60;
        }

        this.setPerspective(this.fov, (float) this.config.screenWidth / this.config.screenHeight, 0.1F, 50.0F);
        this.transform = new Transform(); // new transform object to update the object matrix calculations
        this.setTransform(this.transform);
    }

    public final void setPosition(float x, float y, float z) {
        transform.get(matrix);
        // The matrix is row-major, so 3, 7 and 11 are the X, Y and Z translation. X is reset to 0
        // here, recentring the pan.
        matrix[3] = 0.0F;
        matrix[7] = y;
        matrix[11] = z;
        transform.set(matrix);
        setTransform(transform);
    }

    public final void moveHorizontal(float x, float panX, float panY) {
        transform.get(matrix);
        if (x > 0.0F) {
            // A step is taken only while X is inside ±6.5, so the last step can pass the limit by
            // up to its own size. panY moves along Z.
            if (matrix[3] < 6.5F) {
                transform.postTranslate(x, 0, panY);
            }
        } else if (x < 0.0F && matrix[3] > -6.5F) {
            transform.postTranslate(x, 0, panY);
        }

        this.setTransform(transform);
    }

    public final float getPositionX() {
        transform.get(matrix);
        return matrix[3];
    }

    public final void rotateX(float angle, float x, float y, float z) {
        // Rotations accumulate, because postRotate multiplies into the current transform.
        transform.postRotate(angle, 1.0F, 0.0F, 0.0F); // rotates the camera along its x axis
        setTransform(transform); // applies the updated transform to the camera
    }
}
