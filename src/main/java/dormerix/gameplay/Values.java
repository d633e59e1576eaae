package dormerix.gameplay;

import java.util.Hashtable;

/**
 * A level's named settings.
 */
public final class Values {

    private Hashtable values = new Hashtable();

    public void put(String key, String value) {
        values.put(key, value);
    }

    /**
     * Returns null when the level does not set key.
     */
    public String getValue(String key) {
        return (String) values.get(key);
    }
}
