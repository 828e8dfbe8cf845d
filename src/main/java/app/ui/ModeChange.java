/*
 * Describes a mode change for the item named by id at a given revision, tagged with an operationID
 * that the constructor generates as a fresh random UUID each time. Because equals and hashCode
 * include that operationID, two changes built from the same id, revision and mode are not equal
 * unless their random UUIDs coincide.
 */
package app.ui;

import java.util.UUID;

import app.check.Intrinsics.Checks;
import collections.Strings;

public final class ModeChange {
    public final String id;
    public final int revision;
    public final String mode;
    public final String operationID;

    /**
     * Parameters come in the order revision, id, mode; id and mode pass through the not-null
     * parameter checks before any field is set.
     */
    public ModeChange(int i, String str, String str2) {
        UUID randomUUID = UUID.randomUUID();
        String uuid = randomUUID.toString();
        Checks.checkNotNullParameter("id", str);
        Checks.checkNotNullParameter("mode", str2);
        Checks.checkNotNullParameter("operationID", uuid);
        this.id = str;
        this.revision = i;
        this.mode = str2;
        this.operationID = uuid;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ModeChange)) {
            return false;
        }
        ModeChange modeChange = (ModeChange) obj;
        return Checks.areEqual(this.id, modeChange.id)
                && this.revision == modeChange.revision
                && Checks.areEqual(this.mode, modeChange.mode)
                && Checks.areEqual(this.operationID, modeChange.operationID);
    }

    @Override
    public final int hashCode() {
        return this.operationID.hashCode() + Strings.hashCombine(
                (Integer.hashCode(this.revision) + (this.id.hashCode() * 31)) * 31, 31, this.mode);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ModeChange(id=");
        sb.append(this.id);
        sb.append(", revision=");
        sb.append(this.revision);
        sb.append(", mode=");
        sb.append(this.mode);
        sb.append(", operationID=");
        sb.append(this.operationID);
        sb.append(")");
        return sb.toString();
    }
}
