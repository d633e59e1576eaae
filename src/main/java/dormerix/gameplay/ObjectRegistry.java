package dormerix.gameplay;

import java.util.Hashtable;

/**
 * The object library, by id.
 */
public final class ObjectRegistry {

    private static Hashtable defs = new Hashtable();

    public static void clear() {
        defs.clear();
    }

    public static void add(ObjectDef def) {
        defs.put(new Integer(def.id), def);
    }

    /**
     * Returns null for an unknown id.
     */
    public static ObjectDef find(int id) {
        return (ObjectDef) defs.get(new Integer(id));
    }
}
