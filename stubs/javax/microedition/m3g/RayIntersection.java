/*
 * Stand-in for JSR-184 (M3G), which no registry serves: a plain replacement with only what the
 * game calls. It renders nothing; transforms and picking follow the M3G specification.
 */
package javax.microedition.m3g;

/** Holds nothing: World.pick only answers whether the ray met a mesh. */
public class RayIntersection {
}
