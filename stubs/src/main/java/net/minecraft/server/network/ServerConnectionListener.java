// Stand-in for Minecraft's ServerConnectionListener, written for this project: the server's connections;
// each tick delivers what was sent on them.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

public class ServerConnectionListener {
    /** A link to a client: what the server sent, waiting to be handed over. */
    public interface Connection {
        void flush();
    }

    private final List<Connection> connections = new ArrayList<>();

    public void add(Connection connection) {
        connections.add(connection);
    }

    public void tick() {
        for (Connection connection : connections) {
            connection.flush();
        }
    }
}
