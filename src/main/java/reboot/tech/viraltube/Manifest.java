/*
 * Holds, as a string constant, the name of the app's own C2D_MESSAGE permission.
 */
package reboot.tech.viraltube;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="reboot.tech.viraltube.permission.C2D_MESSAGE";
    }
}
