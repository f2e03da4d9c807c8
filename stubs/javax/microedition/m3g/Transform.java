/*
 * Stand-in for JSR-184 (M3G), which no registry serves: a plain replacement with only what the
 * game calls. It renders nothing; transforms and picking follow the M3G specification.
 */
package javax.microedition.m3g;

/**
 * A 4x4 float matrix, row-major: elements 3, 7 and 11 are the x, y and z translation.
 */
public class Transform {
    private float[] matrix = identity();

    public void get(float[] target) {
        System.arraycopy(matrix, 0, target, 0, 16);
    }

    public void set(float[] source) {
        System.arraycopy(source, 0, matrix, 0, 16);
    }

    /** M = M T */
    public void postTranslate(float tx, float ty, float tz) {
        matrix = multiply(matrix, new float[] {1, 0, 0, tx, 0, 1, 0, ty, 0, 0, 1, tz, 0, 0, 0, 1});
    }

    /** M = M R, with the angle in degrees about the axis (ax, ay, az). */
    public void postRotate(float angle, float ax, float ay, float az) {
        float length = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        // A zero axis leaves the matrix as is; M3G throws IllegalArgumentException unless the
        // angle is 0.
        if (length == 0) {
            return;
        }
        float x = ax / length, y = ay / length, z = az / length;
        float c = (float) Math.cos(Math.toRadians(angle)), s = (float) Math.sin(Math.toRadians(angle)), t = 1 - c;
        matrix = multiply(matrix, new float[] {
            t * x * x + c, t * x * y - s * z, t * x * z + s * y, 0,
            t * x * y + s * z, t * y * y + c, t * y * z - s * x, 0,
            t * x * z - s * y, t * y * z + s * x, t * z * z + c, 0,
            0, 0, 0, 1});
    }

    static float[] identity() {
        return new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    }

    /** a (4x4) times b (4x4, or a column of 4). */
    static float[] multiply(float[] a, float[] b) {
        int columns = b.length / 4;
        float[] result = new float[b.length];
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < columns; column++) {
                for (int k = 0; k < 4; k++) {
                    result[row * columns + column] += a[row * 4 + k] * b[k * columns + column];
                }
            }
        }
        return result;
    }
}
