/*
 * Where and what a game is: its host addresses, UDP port, session id, game name and display name.
 * Equal when every value is equal.
 */
package unnamed;

import java.util.List;

/**
 * Holds the connection data for one game. The hosts List is stored as the caller passed it, so
 * equality and hashing follow that list's contents whenever they are called.
 */
public final class SessionInfo {
    public final List hosts;
    public final int port;
    public final int session;
    public final String game;
    public final String name;

    public SessionInfo(List hosts, int port, int session, String game, String name) {
        this.hosts = hosts;
        this.port = port;
        this.session = session;
        this.game = game;
        this.name = name;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof SessionInfo)) return false;
        SessionInfo other = (SessionInfo) obj;
        // Host lists compare in order, so [a, b] and [b, a] are different sessions. Every object
        // field must be non-null, or this throws a NullPointerException.
        return hosts.equals(other.hosts) && port == other.port && session == other.session
                && game.equals(other.game) && name.equals(other.name);
    }

    @Override
    public final int hashCode() {
        // The hash starts from the hosts hash times 31. It then folds in port, session and game's
        // hash through HashCodes.combine, and adds name's hash last. It uses the same five fields
        // as equals, so equal sessions hash alike.
        int result = HashCodes.combine(port, hosts.hashCode() * 31, 31);
        result = HashCodes.combine(session, result, 31);
        result = HashCodes.combine(game.hashCode(), result, 31);
        return name.hashCode() + result;
    }

    @Override
    public final String toString() {
        return "SessionInfo(hosts=" + hosts + ", port=" + port + ", session=" + session + ", game="
                + game + ", name=" + name + ")";
    }
}
