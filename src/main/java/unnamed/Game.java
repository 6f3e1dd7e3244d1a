/*
 * Immutable value describing one discovered game instance: its id, its session info and two
 * optional counts, with field-by-field equality and a matching hash.
 */
package unnamed;

public final class Game {
    public final String instanceId;
    public final SessionInfo info;
    public final Integer freeSlots;
    public final Integer seats;

    public Game(String instanceId, SessionInfo info, Integer freeSlots, Integer seats) {
        this.instanceId = instanceId;
        this.info = info;
        this.freeSlots = freeSlots;
        this.seats = seats;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof Game)) return false;
        Game other = (Game) object;
        // instanceId and info are dereferenced directly, so equality expects both to be non-null.
        if (!instanceId.equals(other.instanceId)) return false;
        if (!info.equals(other.info)) return false;
        // freeSlots and seats may be null, so they are compared through ListFactory.areEqual
        // rather than equals.
        if (!ListFactory.areEqual(freeSlots, other.freeSlots)) return false;
        if (!ListFactory.areEqual(seats, other.seats)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int result = instanceId.hashCode();
        result = 31 * result + info.hashCode();
        // A null count contributes 0, which keeps the hash consistent with equality when counts
        // are missing.
        result = 31 * result + (freeSlots == null ? 0 : freeSlots.hashCode());
        result = 31 * result + (seats == null ? 0 : seats.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Game(instance=");
        sb.append(instanceId).append(", info=").append(info).append(", free=").append(freeSlots).append(", seats=").append(seats);
        sb.append(")");
        return sb.toString();
    }
}
