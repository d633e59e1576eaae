/*
 * Reads a level stream and steps its actors. The stream holds a count of UTF key/value pairs, then
 * a layer count, then per layer an actor count and per actor an int object id followed by what
 * Actor.load reads. Each actor goes into its layer in file order, and the first actor of every id
 * is also indexed by id for getActor.
 */
package dormerix.gameplay;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A level read from its file: the named values, then the layers of placed actors.
 */
public final class GameSettings {

    public Values values = null;
    private Vector layers = new Vector();
    /**
     * The first actor placed with each object id.
     */
    private Hashtable firstActors = new Hashtable();

    public void read(DataInputStream in) throws IOException {
        values = new Values();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            values.put(in.readUTF(), in.readUTF());
        }
        int layerCount = in.readInt();
        for (int l = 0; l < layerCount; l++) {
            Layer layer = new Layer();
            int actorCount = in.readInt();
            for (int a = 0; a < actorCount; a++) {
                Integer id = new Integer(in.readInt());
                Actor actor = new Actor();
                actor.load(in, id.intValue());
                layer.actors.addElement(actor);
                // A later actor with the same id is kept in its layer but not indexed.
                if (!firstActors.containsKey(id)) {
                    firstActors.put(id, actor);
                }
            }
            layers.addElement(layer);
        }
    }

    public Layer getLayer(int index) {
        return (Layer) layers.elementAt(index);
    }

    public Actor getActor(int id) {
        // Null for an id no actor was placed with.
        return (Actor) firstActors.get(new Integer(id));
    }

    /**
     * Steps and draws the actors of layers first to last.
     */
    public void draw(int first, int last, int fromDepth, int toDepth) {
        // last is clamped to the layer count: with 3 layers, draw(1, 5, ...) steps layers 1 and 2;
        // first above last steps none.
        for (int l = first; l <= last && l < layers.size(); l++) {
            Vector actors = getLayer(l).actors;
            for (int a = 0; a < actors.size(); a++) {
                ((Actor) actors.elementAt(a)).update();
            }
        }
    }
}
