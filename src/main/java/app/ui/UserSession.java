/*
 * Holds a user session as an immutable value: id, name, organizations, assistant identity, home,
 * avatar tone and optional opening greetings. Equality and hashing cover all seven fields. copy
 * builds a new session that can swap in a new name and assistant, while every other field is
 * carried over as the same reference.
 */
package app.ui;

import java.util.List;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class UserSession {
    public final String id;
    public final String name;
    public final List<Organization> organizations;
    public final AssistantIdentity assistant;
    public final String home;
    public final String avatarTone;
    public final JSONObject openingGreetings;

    public UserSession(String id, String name, List organizations, AssistantIdentity assistant, String home, String avatarTone, JSONObject openingGreetings) {
        this.id = id;
        this.name = name;
        this.organizations = organizations;
        this.assistant = assistant;
        this.home = home;
        this.avatarTone = avatarTone;
        this.openingGreetings = openingGreetings;
    }

    // Copies the session; bit 2 of mask keeps the old name, bit 8 keeps the old assistant.
    public static UserSession copy(UserSession session, String name, AssistantIdentity assistant, int mask) {
        String sessionId = session.id;
        // Example: mask 2 keeps the old name and takes the new assistant, mask 10 keeps both, and
        // mask 0 replaces both. No other bits are read.
        String newName = (mask & 2) != 0 ? session.name : name;
        List sessionOrganizations = session.organizations;
        AssistantIdentity newAssistant = (mask & 8) != 0 ? session.assistant : assistant;
        String sessionHome = session.home;
        String sessionAvatarTone = session.avatarTone;
        JSONObject sessionGreetings = session.openingGreetings;
        session.getClass();
        // The checks run on the chosen values. Passing null for a field whose bit is clear throws,
        // while null is fine when the bit keeps the old value.
        Intrinsics.checkNotNullParameter(newName, "name");
        Intrinsics.checkNotNullParameter(newAssistant, "assistant");
        return new UserSession(sessionId, newName, sessionOrganizations, newAssistant, sessionHome, sessionAvatarTone, sessionGreetings);
    }

    @Override
    public final boolean equals(Object obj) {
        // Fields are compared in declaration order with null-safe Intrinsics.areEqual, so two
        // sessions are equal only when all seven fields match.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UserSession)) {
            return false;
        }
        UserSession userSession = (UserSession) obj;
        if (!Intrinsics.areEqual(this.id, userSession.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, userSession.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.organizations, userSession.organizations)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.assistant, userSession.assistant)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.home, userSession.home)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.avatarTone, userSession.avatarTone)) {
            return false;
        }
        return Intrinsics.areEqual(this.openingGreetings, userSession.openingGreetings);
    }

    @Override
    public final int hashCode() {
        // hashCode is called directly on id, organizations and assistant, so these must be
        // non-null; only openingGreetings may be null, and then it adds 0.
        int nameHash = E0.d_2.a(this.id.hashCode() * 31, 31, this.name);
        int organizationsHash = (this.organizations.hashCode() + nameHash) * 31;
        int avatarToneHash = E0.d_2.a(E0.d_2.a((this.assistant.hashCode() + organizationsHash) * 31, 31, this.home), 31, this.avatarTone);
        JSONObject jSONObject = this.openingGreetings;
        return avatarToneHash + (jSONObject == null ? 0 : jSONObject.hashCode());
    }

    @Override
    public final String toString() {
        return "UserSession(id=" + this.id + ", name=" + this.name + ", organizations=" + this.organizations + ", assistant=" + this.assistant + ", home=" + this.home + ", avatarTone=" + this.avatarTone + ", openingGreetings=" + this.openingGreetings + ")";
    }
}
