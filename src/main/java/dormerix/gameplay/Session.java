/*
 * Rebuilds ObjectRegistry from /objects.dat: an int count, then per object a fixed run of ints,
 * UTF names and floats read in the order of the ObjectDef fields. The registry is cleared first,
 * so it holds only what this read added. A read error ends the loop partway, keeps the definitions
 * added so far and reports code 17.
 */
package dormerix.gameplay;

import dormerix.core.ErrorLog;
import dormerix.system.Resources;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Loads the object library /objects.dat into ObjectRegistry.
 */
public final class Session {

    public static void load() {
        ObjectRegistry.clear();
        try {
            DataInputStream in = new DataInputStream(Resources.open("/objects.dat"));
            int count = in.readInt();
            // The read order must match the file's field order exactly; one field out of place
            // shifts every later value.
            for (int i = 0; i < count; i++) {
                ObjectDef def = new ObjectDef();
                def.id = in.readInt();
                def.imageName0 = in.readUTF();
                def.imageName1 = in.readUTF();
                def.width = in.readInt();
                def.height = in.readInt();
                def.direction = in.readInt();
                def.frameCount = in.readInt();
                def.columns = in.readInt();
                def.rows = in.readInt();
                def.frameDuration = in.readInt();
                def.frameOffset = in.readInt();
                def.randomPhase = in.readInt();
                def.scrollSpeed = in.readFloat();
                def.targetIndex = in.readInt();
                def.loops = in.readInt();
                // Each record carries exactly five floats.
                for (int k = 0; k < 5; k++) {
                    def.floats[k] = in.readFloat();
                }
                // A repeated id replaces the earlier definition in the registry.
                ObjectRegistry.add(def);
            }
            in.close();
        } catch (IOException e) {
            ErrorLog.report(17, "Object library unreadable");
        }
    }
}
